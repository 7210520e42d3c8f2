// Stand-in for Google Play Games' room configuration: the listeners and options given to
// RealTimeMultiplayer.create/join.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;

public final class RoomConfig {

    final RoomUpdateListener roomUpdateListener;
    final RoomStatusUpdateListener roomStatusUpdateListener;
    final RealTimeMessageReceivedListener messageReceivedListener;
    final String invitationId;

    /**
     * Copies only the listeners and invitation id, so variant, auto-match criteria and invitees
     * set on the builder are dropped; Play services keeps them in the config and applies them to
     * the room.
     */
    private RoomConfig(Builder b) {
        roomUpdateListener = b.roomUpdateListener;
        roomStatusUpdateListener = b.roomStatusUpdateListener;
        messageReceivedListener = b.messageReceivedListener;
        invitationId = b.invitationId;
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle b = new Bundle();
        b.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        b.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        b.putLong("games.exclusiveBitMask", exclusiveBitMask);
        return b;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static final class Builder {

        private final RoomUpdateListener roomUpdateListener;
        private RoomStatusUpdateListener roomStatusUpdateListener;
        private RealTimeMessageReceivedListener messageReceivedListener;
        private String invitationId;
        private int variant;
        private Bundle autoMatchCriteria;
        private final ArrayList<String> invitees = new ArrayList<String>();

        private Builder(RoomUpdateListener listener) {
            this.roomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            this.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            this.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
