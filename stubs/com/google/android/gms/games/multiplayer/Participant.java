// Stand-in for a participant of a Google Play Games room: participant id, display name, status.
package com.google.android.gms.games.multiplayer;

/**
 * A class you can construct in this stub, whereas in the library Participant is an interface.
 */
public class Participant {

    public static final int STATUS_JOINED = 2;

    private final String participantId;
    private final String displayName;
    private final int status;

    public Participant(String participantId, String displayName, int status) {
        this.participantId = participantId;
        this.displayName = displayName;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return participantId + "(" + displayName + ")";
    }
}
