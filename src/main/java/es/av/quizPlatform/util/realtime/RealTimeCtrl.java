/*
 * Sends and receives the game state of a two-player real-time match over the Play Games real-time
 * multiplayer API, as one shared singleton. A caller first hands over the API client, room and
 * participants through setDataForRealTime, then calls broadcastGame, which serializes the common
 * questions or the local score list to JSON bytes and sends them in 20-byte-header fragments to
 * each joined peer. Incoming packets arrive in onRealTimeMessageReceived, are checked and
 * reassembled by message uid, then decoded by unPersist, which writes questions, remote score or
 * the finished flag into the current GameRealTime. Alias lookups are cached from the participant
 * list.
 */
package es.av.quizPlatform.util.realtime;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import es.av.quizPlatform.base.AleatoryImageInFolderQuestion;
import es.av.quizPlatform.base.Option;
import es.av.quizPlatform.base.Question;
import es.av.quizPlatform.util.Configuration;
import es.av.quizPlatform.util.Game;
import es.av.quizPlatform.util.GameRealTime;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as the message listener and room-update listener passed to leave; of its callbacks, only
 * message reception does any work.
 */
public class RealTimeCtrl implements
		RealTimeMessageReceivedListener, RoomUpdateListener,
		RealTimeMultiplayer.ReliableMessageSentCallback {
	
	/**
	 * Five big-endian ints: message type, message uid, data offset, data length in this packet,
	 * total message length.
	 */
	private static final int HEADER_SIZE = 20;
	// Largest whole message taken from a peer; the game's own, 38 questions long, stay far below it
	private static final int MAX_MESSAGE_SIZE = 1024 * 1024;
	/**
	 * Set by setDataForRealTime; while it is null or disconnected, broadcastGame sends nothing.
	 */
	private GoogleApiClient mGoogleApiClient;
	/**
	 * Peers of the room, including the local player; sends skip the entry whose id equals
	 * mMyParticipantId.
	 */
	private ArrayList<Participant> mParticipants;
	private String mRoomId;
	private String mMyParticipantId;
	/**
	 * Display-name caches, filled on the first successful lookup and kept until reset() drops the
	 * whole instance.
	 */
	private String myAlias = null;
	private String remoteAlias = null;
	/**
	 * Partial incoming messages keyed by the uid carried in the header; an entry is removed once
	 * its message is complete.
	 */
	private HashMap<Integer, FragmentedMessage> fragmentedMsgMap = new HashMap<Integer, FragmentedMessage>();
	
	// Unique id message
	private int uidMsg = 0;
	
	// ----- Singleton -----
	private static RealTimeCtrl instance = null;
	
	/**
	 * Private so that callers go through getInstance and share one connection state.
	 */
	private RealTimeCtrl() {
	}
	
	/**
	 * Lazily created; after reset() the next call builds a fresh instance with an empty fragment
	 * map and uidMsg back at 0.
	 */
	public static RealTimeCtrl getInstance() {
		if( instance == null ) {
			instance = new RealTimeCtrl();
		}
		return instance;
	}

	/**
	 * Drops the shared instance; anything still holding the old reference keeps using the old
	 * state.
	 */
	public static void reset() {
		Log.i( Configuration.TAG, "RealTimeCtrl.reset" );
		instance = null;
	}
	
	// ----- Public methods -----
	
	public void setDataForRealTime(
			GoogleApiClient googleApiClient,
			String roomId,
			ArrayList<Participant> participants,
			String myParticipantId) {
		
		this.mGoogleApiClient	= googleApiClient;
		this.mRoomId			= roomId;
		this.mParticipants		= participants;
		this.mMyParticipantId	= myParticipantId;
		
	}
	
	/**
	 * Replaces the stored list only when the new one is strictly larger, e.g. a stored list of 1
	 * becomes the incoming list of 2, but an incoming 1 never replaces a stored 2. The argument's
	 * size is read when a list is already stored.
	 */
	public void updateParticipantsIfNeeded( ArrayList<Participant> participants ) {
		if( mParticipants != null ) {
			// Updating participants if needed...
			if( participants.size() > mParticipants.size() ) {
				mParticipants = participants;
			}
		} else {
			mParticipants = participants;
		}
	}
		
	/**
	 * Without participants it falls back to the configured Google Play alias without caching it;
	 * if no participant id matches, null is returned and the search is repeated on the next call.
	 */
	public String getMyAlias() {
		
		if( this.myAlias == null ) {
			if( this.mParticipants == null ) {
				return Configuration.getInstance().getGooglePlayAlias();
			}
			
		    // The loop does not stop at the first match, so the last matching participant wins.
		    for( Participant p : mParticipants ) {
		        if( p.getParticipantId().equals( this.mMyParticipantId ) ) {
		        	this.myAlias = p.getDisplayName();
		        }
		    }
		}
			
		return this.myAlias;
		
	}
	
	/**
	 * Returns "UNK" when no participants are known; with more than one other peer, the last
	 * non-local participant in the list is the one cached.
	 */
	public String getRemoteAlias() {

		if (this.remoteAlias == null) {

			// Check participants !!
			if( this.mParticipants == null ) {
				return "UNK";
			}

			for( Participant p : mParticipants ) {
				if( ! p.getParticipantId().equals( this.mMyParticipantId ) ) {
					this.remoteAlias = p.getDisplayName();
				}
			}
		}

		return this.remoteAlias;
	}
	
	// ----- Serialization -----
	
	public byte[] persist( GameRealTime.RealTimeMessage messageType ) {
		
		RealTimeJsonParser jsonParser = new RealTimeJsonParser();
		
		byte[] data;
		
		// INIT carries the common question array; SCORE and END carry the same local score list
		// and differ only in the type passed to the parser. Any other type yields null.
		if( GameRealTime.RealTimeMessage.INIT.equals( messageType ) ) {
			
			data = jsonParser.persist( ((GameRealTime) Game.getInstance()).getCommonQuestions() );

		} else if( GameRealTime.RealTimeMessage.SCORE.equals( messageType ) ) {

			data = jsonParser.persist( ((GameRealTime) Game.getInstance()).getMyScoreList(), GameRealTime.RealTimeMessage.SCORE );

		} else if( GameRealTime.RealTimeMessage.END.equals( messageType ) ){
			
			data = jsonParser.persist( ((GameRealTime) Game.getInstance()).getMyScoreList(), GameRealTime.RealTimeMessage.END );
			
		} else {

			data = null;

		}
		
		return data;
		
	}
	
	/**
	 * The parser is expected to return {message type, payload}; any other shape, or a type outside
	 * INIT/SCORE/END, makes this return null without touching the game.
	 */
	private GameRealTime.RealTimeMessage unPersist( byte[] byteArray ) throws Exception {

		GameRealTime.RealTimeMessage message = null;
		
		RealTimeJsonParser jsonParser = new RealTimeJsonParser();
		
		Object[] results = jsonParser.unPersist( byteArray );
		
		if( results != null && results.length == 2 ) {
		
			GameRealTime.RealTimeMessage msgType = (GameRealTime.RealTimeMessage) results[0];
			Object objParsed                    = results[1];
		
			if( msgType != null ) {

				if( GameRealTime.RealTimeMessage.INIT.equals( msgType ) ) {
					
					// A received INIT starts a new invited real-time game before the questions are
					// stored, and the questions are then written through whatever
					// Game.getInstance() returns after that call.
					Game.newRealTimeGameAsInvited();
					
					Log.i( Configuration.TAG, "\t\tMessage INIT Received... updating commonQuestions..." );
					Question[] commonQuestions = (Question[]) objParsed;
					((GameRealTime) Game.getInstance()).setCommonQuestions( commonQuestions );
					
					// Only logs the received image-folder questions and their options, for
					// debugging.
					for( Question q : ((GameRealTime) Game.getInstance()).getCommonQuestions() ) {
						if( q instanceof AleatoryImageInFolderQuestion ) {
							AleatoryImageInFolderQuestion q1 = (AleatoryImageInFolderQuestion) q;
							Log.i( Configuration.TAG, "\t\tReceived " + q1.getId() + "-" + q1.getLevel() );
							for( Option opt : q1.getOptionList() ) {
								Log.i( Configuration.TAG, "\t Opt " + opt.getId() + "-" + opt.isCorrect() + "-" + opt.getText() );
							}
						}
					}
					
					message = GameRealTime.RealTimeMessage.INIT;
					
				} else if( GameRealTime.RealTimeMessage.SCORE.equals( msgType ) ) {
					
					Log.i( Configuration.TAG, "\t\tSCORE MESSAGE RECEIVED updating remoteScore..." );
					StatsPlayerRealTime[] remoteScore = (StatsPlayerRealTime[]) objParsed;
					((GameRealTime) Game.getInstance()).setRemoteScore( remoteScore );
					
					message = GameRealTime.RealTimeMessage.SCORE;
					
				} else if( GameRealTime.RealTimeMessage.END.equals( msgType ) ) {
					
					Log.i( Configuration.TAG, "\t\tEND MESSAGE RECEIVED updating remoteScore..." );
					// END stores the final remote score and also marks the remote player as
					// finished, which SCORE does not.
					StatsPlayerRealTime[] remoteScore = (StatsPlayerRealTime[]) objParsed;
					((GameRealTime) Game.getInstance()).setRemoteScore( remoteScore );
					((GameRealTime) Game.getInstance()).setHasRemoteFinished( true );
					
					message = GameRealTime.RealTimeMessage.END;
					
				}
				
			}
		
		} else {
			Log.i( Configuration.TAG, "Unable to unPersist....... null or not 2 elements" );
		}
		
		return message;
		
	}
	
	// ----- Methods exposed from RealTime ------
	
	public void broadcastGame( GameRealTime.RealTimeMessage messageType ) {
		
		try {
			
			Log.i( Configuration.TAG, "broadcastGame.... sending message " + messageType );
			
			// Nothing is queued: when the client is missing or disconnected the message is only
			// logged and dropped.
			if( mGoogleApiClient != null && mGoogleApiClient.isConnected() ) {
				
				byte[] msgData = persist( messageType );
				
				Log.i( Configuration.TAG, "\tbroadcastGame.... sending message " + messageType + " data length " + msgData.length );
				// Incremented once per broadcast, before the participant loop, so every fragment
				// of this message to every peer carries the same uid.
				uidMsg++;
				
				if( mParticipants == null ) {
					Log.i( Configuration.TAG, "ERROR. NO PARTICIPANTS!!!!!!!!!!!!!" );
				} else {
					// Prepare the data to send...
					for( Participant p : mParticipants ) {
						if( ! p.getParticipantId().equals( mMyParticipantId ) ) {
							// Peers that are not in the joined state receive nothing.
							if( p.getStatus() == Participant.STATUS_JOINED ) {
								Log.i( Configuration.TAG, "		broadcastGame.... Sending packet to " + p.getParticipantId() );
								int bytesRemaining = msgData.length;
								int sentAmount = 0;
								while( bytesRemaining > 0 ) {
								
									int byteCountSent;
									
									// Creating msg
									ByteBuffer header = ByteBuffer.allocate( HEADER_SIZE );
									byte[] bufferToSend; 
									
									// The type codes 0, 1 and 2 written here are the wire form of
									// INIT, SCORE and END.
									if( GameRealTime.RealTimeMessage.INIT.equals( messageType ) ) {
										header.putInt( 0 );  // 0 message type
									} else if( GameRealTime.RealTimeMessage.SCORE.equals( messageType ) ) {
										header.putInt( 1 );  // 1 mensaje score
									}
									
									if( GameRealTime.RealTimeMessage.END.equals( messageType ) ) {
										header.putInt( 2 );
									}

									
									header.putInt( uidMsg ); // 8 bytes
									Log.i( Configuration.TAG, "		broadcastGame.... header type" );
								
									header.putInt( sentAmount ); // Position message-> 12 bytes
									Log.i( Configuration.TAG, "		broadcastGame.... header pos [" + sentAmount + "]" );
					
									// Is fragmented message?
									if( bytesRemaining >= 1380 ) {
										bufferToSend = new byte[ 1380 ];
										header.putInt( 1380 ); // size data-> 16 bytes
										Log.i( Configuration.TAG, "		broadcastGame.... header size data [1380]" );
										byteCountSent = 1380;
										// Copy data of the common buffer into the send buffer
										for( int byteIndex = 0; byteIndex < byteCountSent; byteIndex++ ) {
											bufferToSend[byteIndex] = msgData[sentAmount + byteIndex];
										}
									} else {
										bufferToSend = new byte[bytesRemaining];
										Log.i( Configuration.TAG, "		broadcastGame.... header size data [" + bytesRemaining + "]" );
										header.putInt( bytesRemaining ); // size data-> 16 bytes
										byteCountSent = bytesRemaining;
										bufferToSend = Arrays.copyOfRange( msgData, sentAmount, sentAmount + bytesRemaining );
									}
									
									header.putInt( msgData.length ); // total size-> 20 bytes
									Log.i( Configuration.TAG, "broadcastGame.... header total size [" + msgData.length + "]" );
					
									
									// Concatenating msg -> Header + Data
									ByteBuffer msg = ByteBuffer.allocate( byteCountSent + HEADER_SIZE );
									msg.put( header.array() );
									msg.put( bufferToSend );
									byte[] b = msg.array();
									
									// Send the message
									Log.i( Configuration.TAG, "		Sending Header + Data" + b.length + " bytes");
									// The reliable send is given a null callback, so
									// onRealTimeMessageSent plays no part; the returned token is
									// only logged.
									int retVal = Games.RealTimeMultiplayer.sendReliableMessage(
											mGoogleApiClient,
											null,
											b,
											mRoomId, 
											p.getParticipantId() );

									Log.i( Configuration.TAG, "Send packet result: " + retVal );
									bytesRemaining -= byteCountSent;
									sentAmount += byteCountSent;
	
								}
								
								Log.i( Configuration.TAG, "broadcastGame.... Sent packet to " + p.getParticipantId() );
							}
						}
					}
				}
			} else {
				Log.i( Configuration.TAG, "broadcastGame.... GP disconnected..... unable to send.... returning " + messageType );
			}
			
			
		} catch( Exception e ) {
			Log.i( Configuration.TAG, "Unable to broadcastMessage " + e, e );
		}
		
	}
	
	@Override
	public void onRealTimeMessageReceived( RealTimeMessage rtm ) {
		// Received message from participant
		
		try {
			
			byte[] totalMsg               = rtm.getMessageData();
			String senderParticipantId = rtm.getSenderParticipantId();
			
			Log.i( Configuration.TAG, "onRealTimeMessageReceived Message received.... Length [" + totalMsg.length + "]" );
			
			// A packet shorter than 20 bytes makes the header reads throw, which the catch below
			// logs.
			ByteBuffer wrapped = ByteBuffer.wrap( totalMsg );
			
			// Get header
			int msgType  	= wrapped.getInt();
			int uid			= wrapped.getInt();
			int posMsg		= wrapped.getInt();
			int msgSize		= wrapped.getInt();
			int totalSize	= wrapped.getInt();
			
			Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received. MsgType [" + msgType + "]" );
			Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received. UID [" + uid + "]" );
			Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received. PosMsg [" + posMsg + "]" );
			Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received. MsgSize [" + msgSize + "]" );
			Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received. TotalSize [" + totalSize + "]" );
			
			// Rejects headers whose chunk would not fit in the packet or in the declared total, or
			// whose total exceeds MAX_MESSAGE_SIZE; e.g. total 3000, size 240 allows offsets 0 to
			// 2760 only.
			if( msgSize < 0 || msgSize > wrapped.remaining()
					|| totalSize < msgSize || totalSize > MAX_MESSAGE_SIZE
					|| posMsg < 0 || posMsg > totalSize - msgSize ) {
				Log.i( Configuration.TAG, "	onRealTimeMessageReceived Invalid header... message discarded" );
				return;
			}
			
			byte[] msgData = new byte[ msgSize ];
			
			wrapped.get( msgData ); // copy data
			
			// Check if fragmented message...
			if( msgSize == totalSize ) {
				
				Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received NON FRAGMENTED MSG" );
				// Non fragmented... go ahead
				
			} else {
				
				Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received FRAGMENTED MSG" );

				// Fragmented -> Check if this is the current received message...
				FragmentedMessage fMsg = fragmentedMsgMap.get( uid );
				
				if( fMsg == null ) {
					// The buffer is sized from the total in the first fragment seen for this uid,
					// whatever its offset.
					fMsg = new FragmentedMessage( totalSize );
					fragmentedMsgMap.put( uid, fMsg );
				}
				
				fMsg.addToBuffer( msgData, posMsg, msgSize );
				
				// Incomplete messages return early and stay in the map until their remaining
				// fragments arrive.
				if( fMsg.isIncomplete() ) {
					Log.i( Configuration.TAG, "	onRealTimeMessageReceived Message received FRAGMENTED MSG. Non completed....... Received [" + fMsg.getBytesReceivedFragmented() + "] Total [" + totalSize + "]" );
					return;
				} else {
					Log.i( Configuration.TAG, "onRealTimeMessageReceived Message received FRAGMENTED MSG. Completed......." );
					msgData = fMsg.getFragmentedBuffer(); // Replace with the fragmented buffer
					fragmentedMsgMap.remove( uid ); // Remove from map
				}
				
			}
			
			Log.i( Configuration.TAG, "onRealTimeMessageReceived Full Message" );
			// Decoding also updates the game state; the result is only used for logging here.
			GameRealTime.RealTimeMessage msgTypeDecoded = unPersist( msgData );
			
			if( GameRealTime.RealTimeMessage.INIT.equals( msgTypeDecoded ) ) {
				Log.i( Configuration.TAG, "onRealTimeMessageReceived Message received INIT...." );
			}
			if( GameRealTime.RealTimeMessage.SCORE.equals( msgTypeDecoded ) ) {
				Log.i( Configuration.TAG, "onRealTimeMessageReceived Message received SCORE...." );
			}
			if( GameRealTime.RealTimeMessage.END.equals( msgTypeDecoded ) ) {
				Log.i( Configuration.TAG, "onRealTimeMessageReceived Message received END...." );
			}
			
		} catch( Exception e ) {
			Log.i( Configuration.TAG, "Error received message " + e, e );
		}
		
	}
	
	/**
	 * Needs the client and room id from setDataForRealTime; any exception from leave is logged,
	 * not thrown.
	 */
	public void leaveRoom() {
		
		try {
			Log.i( Configuration.TAG, "RealTimeCtrl Leaving the room" );
			Games.RealTimeMultiplayer.leave( mGoogleApiClient, this, mRoomId );
		} catch( Exception e ) {
			Log.i( Configuration.TAG, "Error. Unable to leave the room " + e );
		}
		
	}
	
	// ----- Not used events ----- 
	
	@Override
	public void onRoomCreated(int statusCode, Room room) {
	}

	/**
	 * Room lifecycle callbacks are ignored, so leaving a room clears neither the participant list
	 * nor the fragment map.
	 */
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId) {
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
	}

	/**
	 * Never reached by broadcastGame's sends, since those pass a null callback.
	 */
	@Override
	public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId) {
	}
	
}
