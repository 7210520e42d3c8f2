// Stand-in for a Google Play Games real-time room: its id and participants.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Only id and participants; a Play services room also reports status, creator id, variant and
 * auto-match criteria.
 */
public class Room {

    private final String roomId;
    private final ArrayList<Participant> participants = new ArrayList<Participant>();
    /** player id -> participant id */
    private final Map<String, String> participantIdByPlayer = new HashMap<String, String>();

    Room(String roomId) {
        this.roomId = roomId;
    }

    void addParticipant(String playerId, Participant participant) {
        participants.add(participant);
        participantIdByPlayer.put(playerId, participant.getParticipantId());
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }

    public String getParticipantId(String playerId) {
        return participantIdByPlayer.get(playerId);
    }

    @Override
    public String toString() {
        return "Room{" + roomId + ", " + participants + "}";
    }
}
