/*
 * Reassembles a message that arrives in fragments into a buffer sized to the announced total
 * length. Each fragment is copied at its offset and its byte count is added, and isIncomplete
 * stays true until that count reaches the total.
 */
package es.av.quizPlatform.util.realtime;

class FragmentedMessage {
	private byte[] fragmentedBuffer = null;
	private int totalMsgLength = 0;
	private int bytesReceivedFragmented = 0;

	public FragmentedMessage(int totalSize) {
		// A negative size is clamped to 0, so a zero-length message is complete from the start.
		this.fragmentedBuffer = new byte[Math.max(0, totalSize)];
		totalMsgLength = this.fragmentedBuffer.length;
	}

	public void addToBuffer(byte[] dataPartialMsg, int positionInBuffer, int partialMsgSize){
		// Fragments that fall outside the buffer are ignored without being counted; with a buffer
		// of 10, a fragment of 4 bytes at position 7 is rejected because 7 > 10 - 4.
		if (dataPartialMsg == null || this.fragmentedBuffer == null
				|| positionInBuffer < 0 || partialMsgSize < 0
				|| partialMsgSize > dataPartialMsg.length
				|| positionInBuffer > this.fragmentedBuffer.length - partialMsgSize) {
			return;
		}
		// Bytes are counted, not positions, so a fragment that is repeated or overlaps another
		// adds to the count again.
		bytesReceivedFragmented += partialMsgSize;
		for (int i = 0; i < partialMsgSize; i++) {
			this.fragmentedBuffer[positionInBuffer + i] = dataPartialMsg[i];
		}
	}
	
	public boolean isIncomplete(){
		return (bytesReceivedFragmented<totalMsgLength);
	}

	public byte[] getFragmentedBuffer() {
		return fragmentedBuffer;
	}

	/**
	 * Replacing the buffer leaves totalMsgLength unchanged, so isIncomplete still compares against
	 * the size given to the constructor.
	 */
	public void setFragmentedBuffer(byte[] fragmentedBuffer) {
		this.fragmentedBuffer = fragmentedBuffer;
	}

	public int getBytesReceivedFragmented() {
		return bytesReceivedFragmented;
	}

	public void setBytesReceivedFragmented(int bytesReceivedFragmented) {
		this.bytesReceivedFragmented = bytesReceivedFragmented;
	}
}
