// Stand-in for Google Play Games' real-time multiplayer API (Games.RealTimeMultiplayer).
// create/join make a room of the signed-in player (participant id MY_PARTICIPANT_ID) and one
// stand-in opponent (participant id DEFAULT_OPPONENT_ID unless a test sets another), both joined,
// and post to the main looper, in this order: onRoomCreated(STATUS_OK) (join: onJoinedRoom),
// onConnectedToRoom, onPeersConnected([opponent]), onRoomConnected(STATUS_OK).
// The master is the participant whose id has the lower String.hashCode(): by default that is the
// signed-in player ("p_2" < "p_3"); setOpponentParticipantId("p_1") makes the opponent master.
// sendReliableMessage keeps every message; leave posts onLeftRoom. The select-players and
// waiting-room screens are plain Intents (a test answers them with an activity result).
// Test hooks (static):
//   List<SentMessage> getSentMessages()       every message sent so far (room, recipient, bytes)
//   void deliverMessage(byte[] data)          hands bytes to the message listener of the last room
//                                             created or joined, as if the opponent had sent them
//                                             (on the calling thread)
//   void setOpponentParticipantId(String id)  participant id of the opponent in the next rooms
//   Room getCurrentRoom()                     the last room created or joined (null after leave)
//   void reset()                              forgets messages, room and opponent id
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RealTimeMultiplayer {

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    /** A message handed to sendReliableMessage. */
    public static final class SentMessage {
        public final String roomId;
        public final String recipientParticipantId;
        public final byte[] data;

        SentMessage(String roomId, String recipientParticipantId, byte[] data) {
            this.roomId = roomId;
            this.recipientParticipantId = recipientParticipantId;
            this.data = data;
        }
    }

    public static final String ACTION_SELECT_OPPONENTS = "standin.games.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "standin.games.WAITING_ROOM";
    public static final String MY_PARTICIPANT_ID = "p_2";
    public static final String DEFAULT_OPPONENT_ID = "p_3";
    public static final String OPPONENT_PLAYER_ID = "standin_opponent";
    public static final String OPPONENT_NAME = "Stand-in Opponent";

    private static final List<SentMessage> SENT = Collections.synchronizedList(new ArrayList<SentMessage>());
    private static volatile String opponentParticipantId = DEFAULT_OPPONENT_ID;
    private static volatile Room currentRoom;
    private static volatile RoomConfig currentConfig;
    private static int roomCount = 0;
    private static int token = 0;

    public RealTimeMultiplayer() {
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent(ACTION_SELECT_OPPONENTS);
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent(ACTION_WAITING_ROOM);
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        open(client, config, false);
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        open(client, config, true);
    }

    private void open(GoogleApiClient client, final RoomConfig config, final boolean joined) {
        final Room room;
        synchronized (RealTimeMultiplayer.class) {
            room = new Room("room_" + (++roomCount));
        }
        room.addParticipant(Games.Players.getCurrentPlayerId(client), new Participant(MY_PARTICIPANT_ID,
                Games.Players.getCurrentPlayer(client).getDisplayName(), Participant.STATUS_JOINED));
        final String opponent = opponentParticipantId;
        room.addParticipant(OPPONENT_PLAYER_ID, new Participant(opponent, OPPONENT_NAME, Participant.STATUS_JOINED));
        currentRoom = room;
        currentConfig = config;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int ok = GamesClientStatusCodes.STATUS_OK;
                if (joined) {
                    config.roomUpdateListener.onJoinedRoom(ok, room);
                } else {
                    config.roomUpdateListener.onRoomCreated(ok, room);
                }
                if (config.roomStatusUpdateListener != null) {
                    config.roomStatusUpdateListener.onConnectedToRoom(room);
                    config.roomStatusUpdateListener.onPeersConnected(room, Collections.singletonList(opponent));
                }
                config.roomUpdateListener.onRoomConnected(ok, room);
            }
        });
    }

    /** Client and room id may be null (nothing to leave): the listener still hears onLeftRoom. */
    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        Room room = currentRoom;
        if (room != null && room.getRoomId().equals(roomId)) {
            currentRoom = null;
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLeftRoom(GamesClientStatusCodes.STATUS_OK, roomId);
                }
            });
        }
    }

    /** May be called from any thread. Answers the message's token. */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
            byte[] messageData, String roomId, final String recipientParticipantId) {
        SENT.add(new SentMessage(roomId, recipientParticipantId, messageData.clone()));
        final int tokenId;
        synchronized (RealTimeMultiplayer.class) {
            tokenId = ++token;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onRealTimeMessageSent(GamesClientStatusCodes.STATUS_OK, tokenId, recipientParticipantId);
                }
            });
        }
        return tokenId;
    }

    // ----- test hooks -----

    public static List<SentMessage> getSentMessages() {
        synchronized (SENT) {
            return new ArrayList<SentMessage>(SENT);
        }
    }

    public static void deliverMessage(byte[] data) {
        RoomConfig config = currentConfig;
        if (config != null && config.messageReceivedListener != null) {
            config.messageReceivedListener.onRealTimeMessageReceived(new RealTimeMessage(opponentParticipantId, data));
        }
    }

    public static void setOpponentParticipantId(String participantId) {
        opponentParticipantId = participantId;
    }

    public static Room getCurrentRoom() {
        return currentRoom;
    }

    public static void reset() {
        SENT.clear();
        currentRoom = null;
        currentConfig = null;
        opponentParticipantId = DEFAULT_OPPONENT_ID;
    }
}
