// Stand-in for Google Play Games' invitations API (Games.Invitations): keeps the registered
// listener; the inbox is a plain Intent (a test answers it with an activity result carrying
// Multiplayer.EXTRA_INVITATION).
// Test hooks: static void deliverInvitation(Invitation) calls the listener's onInvitationReceived
// on the calling thread; static void removeInvitation(String invitationId) calls onInvitationRemoved;
// static void reset() forgets the listener.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Invitations {

    public static final String ACTION_SHOW_INVITATIONS = "standin.games.SHOW_INVITATIONS";

    private static volatile OnInvitationReceivedListener listener;

    public Invitations() {
    }

    public Intent getInvitationInboxIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW_INVITATIONS);
    }

    public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener l) {
        listener = l;
    }

    public static void deliverInvitation(Invitation invitation) {
        if (listener != null) {
            listener.onInvitationReceived(invitation);
        }
    }

    public static void removeInvitation(String invitationId) {
        if (listener != null) {
            listener.onInvitationRemoved(invitationId);
        }
    }

    public static void reset() {
        listener = null;
    }
}
