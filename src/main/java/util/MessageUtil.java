/*
 * Static helpers that build SIP identifiers and lookup keys out of byte arrays. The counters
 * callid, tag and branch and the decimal array seq are shared static state. setRandomCallIDBytes
 * seeds the three counters from the clock, and pickTag and pickCSeqNo advance tag and seq.
 * pickCallID and pickBranch copy the current tag and seq digits into what they return, so their
 * output depends on which pick methods ran before. Other helpers convert numbers to ASCII decimal
 * or hex and back, build state keys by joining Call-ID, tag, user-name and address bytes from a
 * parsed SIPDTO, and assemble Route headers and request URIs from its record-route list and
 * Contact header.
 */
package util;

import com.reve.utils.bytearray.ByteArray;
import com.reve.utils.bytearray.ByteArrayBuffer;

import java.security.SecureRandom;
import java.util.UUID;

import obnenia.DeclareHeaderValue;
import obnenia.RecordRoute;
import obnenia.SIPDTO;

public class MessageUtil {
	/**
	 * Count of positions in callid and tag, and the count of trailing clock digits that
	 * setRandomCallIDBytes copies.
	 */
	private static final int UNIQUE_DIGITS_LENGTH= 13;
	private static final int BRANCH_UNIQUE_DIGITS_LENGTH= 8;

	public static final byte[] allZeroIP= "0.0.0.0".getBytes();
	public static final char SLASH_N= '\n';
	public static final char SLASH_R= '\r';
	public static final char INVERTED_COMMA= '"';
	// Constants defined for SIP messages
	public static final char COMMA= ',';
	public static final char RIGHT_ANGLE= '>';
	public static final char LEFT_ANGLE= '<';
	public static final char SPACE= ' ';
	public static final char EQUAL= '=';
	public static final char SEMI_COLON= ';';
	public static final char ATCHAR= '@';
	public static final char COLON= ':';
	public static final short ORG_IN= 0;
	public static final short TER_IN= 1;
	public static final short ORG_OUT= 2;
	public static final short TER_OUT= 3;
	public static final char HYPHEN= '-';

	/**
	 * Shared CSeq counter kept as ASCII digits. pickCSeqNo changes it in place, and pickCallID and
	 * pickBranch read its last four bytes.
	 */
	public static byte[] seq= "100000000".getBytes();
	static byte atChar= (byte) '@';

	//  BRANCH	
	static byte[] magicByte= "z9hG4bK".getBytes();
	static int magicByteLen= magicByte.length;

	public static final char FRONT_SLASH= '/';
	public static final byte DoubleQuote= (byte) INVERTED_COMMA;

	public static final int SMS_REQUEST= 257;
	public static final int DESTINATION_ID= 258;
	public static final int SMS_CONTENT= 259;
	public static final int OPERATOR_CODE_ID= 260;
	public static final int USER_NAME_ID= 261;
	public static final int CALLER_ID= 262;
	public static final int SMS_TYPE_ID= 267;
	public static final int SMS_TYPE_WEB_LOGIN_OTP= 1;
	public static final int SMS_TYPE_PACKAGE_BUY_OTP= 2;
	public static final int SMS_TYPE_SIGNUP_OTP= 3;
	public static final int SMS_TYPE_WEB_SIGNUP_OTP= 4;
	public static final int SMS_TYPE_RECHARGE_CONFIRMATION= 5;

	/**
	 * Byte forms of the IVR language codes, in a fixed order.
	 */
	public static final byte[][] ivrLanguageList= { "en".getBytes(), "bn".getBytes(), "hn".getBytes() };

	public static String getUniqueId() {

		return UUID.randomUUID().toString();
	}

	/**
	 * Builds a 58-byte Call-ID: 13 letters from callid, four chars from tag, four from seq in
	 * reverse order, a '-', then a 36-char random UUID string.
	 */
	public static byte[] pickCallID() {
		String uuid = getUniqueId();
		byte[] callIDByte = new byte[UNIQUE_DIGITS_LENGTH + BRANCH_UNIQUE_DIGITS_LENGTH + 1 + uuid.length()];
		// Advances callid as a base-26 counter from its last position. A value past 25 wraps to 0
		// and carries left. For example, [...,3,25] becomes [...,4,0].
		for (int i = UNIQUE_DIGITS_LENGTH - 1; i >= 0; i--) {
			callid[i]++;
			if (callid[i] <= 25) {
				break;
			}
			callid[i]= 0;
		}

		for (int i= 0; i < callid.length; i++) {
			// Maps each counter value 0..25 to 'a'..'z'.
			callIDByte[i]= (byte) (callid[i] + 'a');
		}
		
		// The last tag value becomes a letter and the three before it become digits. These fill
		// positions 13 to 16.
		callIDByte[UNIQUE_DIGITS_LENGTH]= (byte) (tag[tag.length -1] + 'a');
		callIDByte[UNIQUE_DIGITS_LENGTH + 1]= (byte) (tag[tag.length -2] + '0');
		callIDByte[UNIQUE_DIGITS_LENGTH + 2]= (byte) (tag[tag.length -3] + '0');
		callIDByte[UNIQUE_DIGITS_LENGTH + 3]= (byte) (tag[tag.length -4] + '0');
		
		// Positions 17 to 20 hold the last four seq digits, last digit first.
		callIDByte[UNIQUE_DIGITS_LENGTH + BRANCH_UNIQUE_DIGITS_LENGTH - 4]= seq[seq.length -1];
		callIDByte[UNIQUE_DIGITS_LENGTH + BRANCH_UNIQUE_DIGITS_LENGTH - 3]= seq[seq.length -2];
		callIDByte[UNIQUE_DIGITS_LENGTH + BRANCH_UNIQUE_DIGITS_LENGTH - 2]= seq[seq.length -3];
		callIDByte[UNIQUE_DIGITS_LENGTH + BRANCH_UNIQUE_DIGITS_LENGTH - 1]= seq[seq.length -4];
		
		callIDByte[UNIQUE_DIGITS_LENGTH + BRANCH_UNIQUE_DIGITS_LENGTH] = (byte) '-';
		System.arraycopy(uuid.getBytes(), 0, callIDByte, UNIQUE_DIGITS_LENGTH + BRANCH_UNIQUE_DIGITS_LENGTH +1, uuid.length());
		return callIDByte;
	}

	/**
	 * Returns null rather than an empty array when srcLength is zero or negative.
	 */
	public static byte[] copy(byte[] src, int srcOffset, int srcLength) {
		if (srcLength <= 0) {
			return null;
		}
		byte[] data= new byte[srcLength];
		System.arraycopy(src, srcOffset, data, 0, srcLength);
		return data;
	}

	/**
	 * Shared counters that the pick methods advance. Without setRandomCallIDBytes they start at
	 * all zeros.
	 */
	static int[] callid= new int[UNIQUE_DIGITS_LENGTH];
	static int[] tag= new int[UNIQUE_DIGITS_LENGTH];
	static int[] branch= new int[BRANCH_UNIQUE_DIGITS_LENGTH];

	/**
	 * Increments all 13 tag counters on each call; there is no carry. A counter that passes 9
	 * resets to 0, and its byte becomes 'A' + i instead of a digit. For example, position 12 going
	 * from 9 to 0 gives 'M'.
	 */
	public static byte[] pickTag() {
		byte[] tagByte = new byte[UNIQUE_DIGITS_LENGTH];
		for (int i = tagByte.length-1; i >= 0; i--) {
			tag[i]++;
			if (tag[i] > 9) {
				tag[i]= 0;
				tagByte[i]= (byte) (tag[i] + 'A' + i);
			} else {
				tagByte[i]= (byte) (tag[i] + '0');
			}
		}

		return tagByte;
	}


	/**
	 * Adds one to seq as a decimal number, carrying leftward, and returns a copy while seq keeps
	 * the new value. For example, "100000009" becomes "100000010".
	 */
	public static byte[] pickCSeqNo() {
		byte[] seqByte= new byte[seq.length];
		boolean increaseValue= true;
		for (int i= seq.length - 1; i >= 0; i--) {
			if (increaseValue) {
				seq[i]++;
			}
			if (((seq[i]- '0') > 9)) {
				// When the leading digit overflows it resets to '1', not '0', so the counter stays
				// nine digits and restarts at "100000000".
				if(i == 0){
					seq[i] = (byte) '1';
				}else{
					seq[i]= (byte) '0';
				}
			} else {
				increaseValue= false;
			}
			seqByte[i]= seq[i];
		}
		return seqByte;
	}

	/**
	 * Builds a 27-byte branch: the magic prefix, '-', five chars from tag and seq, '-', four
	 * random hex chars, '-', and then eight letters from the branch counter.
	 */
	public static byte[] pickBranch() {
		byte[] branchByte = new byte[magicByteLen + UNIQUE_DIGITS_LENGTH - 1 + BRANCH_UNIQUE_DIGITS_LENGTH];
		for (int i= 0; i < magicByteLen; i++) {
			branchByte[i]= magicByte[i];
		}
		branchByte[magicByteLen]= (byte) '-';
		// tag values are 0..9 here after seeding, so this byte falls in 'A'..'J'.
		branchByte[magicByteLen + 1]= (byte) (tag[tag.length -1] + 'A');
		branchByte[magicByteLen + 2]= (byte) (tag[tag.length -2] + '0');
		branchByte[magicByteLen + 3]= seq[seq.length -1];
		branchByte[magicByteLen + 4]= (byte) (tag[tag.length -3] + '0');
		branchByte[magicByteLen + 5]= (byte) (tag[tag.length -4] + '0');
		branchByte[magicByteLen + 6]= (byte) '-';
		setRandomHexBytes(branchByte, magicByteLen + 7, 4);
		branchByte[magicByteLen + 7 + 4]= (byte) '-';

		boolean increaseValue= true;
		// Decimal increment of branch with carry. Each counter value 0..9 is written as 'a'..'j'
		// at positions 19 to 26.
		for (int i= BRANCH_UNIQUE_DIGITS_LENGTH - 1; i >= 0; i--) {
			if (increaseValue) {
				branch[i]++;
			}
			if (branch[i] > 9) {
				branch[i]= 0;
			} else {
				increaseValue= false;
			}
			branchByte[magicByteLen + UNIQUE_DIGITS_LENGTH -1 + i]= (byte) (branch[i] + 'a');
		}
		
		return branchByte;
	}

	/**
	 * Writes the digits in reverse into temp, then copies them back in reverse. For example, -42
	 * gives temp "24-" and the result "-42".
	 */
	public static byte [] intToByteString(int i){
		byte [] temp = new byte[32];
		byte [] retVal = {'0'};
		if(i==0){
			return retVal;
		}
		int k=0,length=0;
		if(i<0){
			k=-i;
		}else{
			k=i;
		}
		while(k>0){
			// The 32-byte temp is larger than any int needs, since at most 10 digits plus a sign
			// are written.
			temp[length++] = (byte)((k%10)+'0');
			k=k/10;
		}
		if(i<0){
			temp[length++] =(byte)'-';
		}
		retVal = new byte[length];
		for(int j=0;j<length;j++){
			retVal[j] = temp[length-j-1];
		}
		return retVal;
	}

	/**
	 * Same digit reversal as intToByteString with a long; a long needs at most 19 digits plus a
	 * sign.
	 */
	public static byte [] longToByteString(long i){
		byte [] temp = new byte[32];
		byte [] retVal = {'0'};
		if(i==0){
			return retVal;
		}
		int length=0;
		long k=0;
		if(i<0){
			k=-i;
		}else{
			k=i;
		}
		while(k>0){
			temp[length++] = (byte)((k%10)+'0');
			k=k/10;
		}
		if(i<0){
			temp[length++] =(byte)'-';
		}
		retVal = new byte[length];
		for(int j=0;j<length;j++){
			retVal[j] = temp[length-j-1];
		}
		return retVal;
	}
	/**
	 * Parses length bytes from offset as a decimal number. A leading '-' counts toward length and
	 * negates the result. Other bytes are not checked. For example, "-123" with length 4 gives
	 * -123.
	 */
	public static long byteToLong( byte [] bytes, int offset, int length ){
		long retVal =0;
		int position=0;
		if(bytes[offset] == '-'){
			position++;
		}
		while(position<length){
			retVal = (retVal*10) +bytes[offset+position]-'0';
			position++;
		}
		if(bytes[offset] == '-'){
			retVal = -retVal;
		}
		return retVal;
	}

	private static byte[] hex= { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	public static byte [] star = "*".getBytes();

	private static final SecureRandom secureRandom= new SecureRandom();

	/**
	 * Returns length random lowercase hex characters drawn from the shared SecureRandom.
	 */
	public static byte[] getRandomHexBytes( int length ) {
		byte[] retVal= new byte[length];
		for (int i= 0; i < length; i++) {
			retVal[i]= hex[secureRandom.nextInt(16)];
		}
		return retVal;
	}
	
	/**
	 * Writes length random lowercase hex characters into data in place, starting at offset.
	 */
	public static void setRandomHexBytes(byte [] data, int offset, int length){
		for (int i= 0; i < length; i++) {
			data[i+offset]= hex[secureRandom.nextInt(16)];
		}
	}
	
	/**
	 * Seeds callid, tag and branch from the last 13 digits of the current millisecond time. branch
	 * takes the first eight of those digits. The time string must be at least 13 characters long,
	 * or the index goes below zero.
	 */
	public static void setRandomCallIDBytes(){
		byte[] currentTime = (""+ System.currentTimeMillis()).getBytes();
		
		for(int j=0;j < UNIQUE_DIGITS_LENGTH ;j++) {
			callid[j]= currentTime[currentTime.length-UNIQUE_DIGITS_LENGTH + j] - '0';
			tag[j]= currentTime[currentTime.length-UNIQUE_DIGITS_LENGTH + j] - '0';
			if(j < BRANCH_UNIQUE_DIGITS_LENGTH) {
				branch[j]= currentTime[currentTime.length-UNIQUE_DIGITS_LENGTH + j] - '0';
			}
		}
	}

	/**
	 * Appends two lowercase hex chars per source byte after out's current content, then grows
	 * out.length. out.data must already have room, because the array is never resized. The & 0x0F
	 * drops sign-extension bits, so 0xF3 gives "f3".
	 */
	public static void toHex( byte[] src, ByteArray out ) {
		int index= out.offset + out.length;
		for (int i= 0; i < src.length; i++) {
			out.data[index + (i << 1)]= hex[(src[i] >>> 4) & 0x0F];
			out.data[index + (i << 1) + 1]= hex[src[i] & 0x0F];
		}
		out.length+= src.length << 1;
	}
	
	public static void toHex( byte[] src, ByteArrayBuffer out ) {
		int index= out.offset + out.length;
		for (int i= 0; i < src.length; i++) {
			out.data[index + (i << 1)]= hex[(src[i] >>> 4) & 0x0F];
			out.data[index + (i << 1) + 1]= hex[src[i] & 0x0F];
		}
		out.length+= src.length << 1;
	}

	public static long byteToLong( byte[] bs ) {
		return byteToLong(bs,0,bs.length);
	}

	/**
	 * Increments an ASCII decimal number. Without overflow it changes input in place and returns
	 * that same array. On overflow it returns a new array one byte longer. "199" becomes "200" in
	 * the same array; "99" becomes "100" in a new one; an empty array gives "1".
	 */
	public static byte[] nextByte( byte[] input ) {
		byte[] output= null;
		byte carry= 1;
		int length= input.length;
		for (int i= length - 1; i >= 0; i--) {
			if ((input[i] - '0') + carry != 10) {
				input[i]= (byte) (input[i] + 1);
				carry= 0;
				break;
			} else {
				input[i]= (byte) '0';
				carry= 1;
			}
		}

		if (carry == 1) {
			output= new byte[length + 1];
			output[0]= (byte) (carry + '0');
			System.arraycopy(input, 0, output, 1, length);
			return output;
		} else {
			output= input;
		}

		return output;
	}
	
	/**
	 * Checks that two byte ranges have equal length and equal content.
	 */
	public static boolean equals(byte[] a,int aOffset ,int aLength , byte[] b,int bOffset ,int bLength) {
		if (aLength != bLength) {
			return false;
		}
		for (int i = 0; i < aLength; i++) {
			if (a[aOffset + i] != b[bOffset + i])
				return false;
		}
		return true;
	}


	/**
	 * Reads two bytes as a short, taking data[index + 1] as the high byte.
	 */
	public static short twoByteToShortBigEndian(byte [] data, int index){
		// For example, data[index]=0x34 and data[index+1]=0x12 give 0x1234.
		short t = (short)(data[index +1] & 0xFF);
		return (short)(t<<8 | data[index] & 0xFF);
	}
	
	/**
	 * Returns lowercase hex for len bytes read from offset. For example, {0x0A, 0xFF} gives
	 * "0aff".
	 */
	public static String byteArrayToHexString(byte [] bytes,int offset,int len){
		char[] hexChars = new char[len * 2];
	    for ( int j = 0; j < len; j++ ) {
	        int v = bytes[j+offset] &0xFF;
	        hexChars[j*2] = (char)hex[v >>> 4];
	        hexChars[j*2 + 1] = (char)hex[v & 0x0F];
	    }
	    return new String( hexChars );
	}
	
	/**
	 * The key is Call-ID, then tag, then user name, all taken from the From header or the To
	 * header. The capacity is the exact sum of those three lengths.
	 */
	public static ByteArray getSecondaryStateKey(SIPDTO m_SipDTO, boolean useFROMHeader){
		ByteArray stateKey;
		if(useFROMHeader){
			stateKey = new ByteArray(m_SipDTO.m_HeaderCallId.m_Length +m_SipDTO.m_HeaderFrom.m_TagLength + m_SipDTO.m_HeaderFrom.m_UserNameLength);
			stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderCallId.m_StartIndex,m_SipDTO.m_HeaderCallId.m_Length);
			stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderFrom.m_Tag,m_SipDTO.m_HeaderFrom.m_TagLength);
			stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderFrom.m_UserName,m_SipDTO.m_HeaderFrom.m_UserNameLength);
		}
		else{
			stateKey = new ByteArray(m_SipDTO.m_HeaderCallId.m_Length +m_SipDTO.m_HeaderTo.m_TagLength + m_SipDTO.m_HeaderTo.m_UserNameLength);
			stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderCallId.m_StartIndex,m_SipDTO.m_HeaderCallId.m_Length);
			stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderTo.m_Tag,m_SipDTO.m_HeaderTo.m_TagLength);
			stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderTo.m_UserName,m_SipDTO.m_HeaderTo.m_UserNameLength);
		}
		return stateKey;
	}
	
	/**
	 * The key is the source address bytes, the port in decimal, Call-ID, user name and tag. Unlike
	 * getSecondaryStateKey, the user name comes before the tag.
	 */
	public static ByteArray getStateKeyWithIPPort(SIPDTO m_SipDTO, boolean useFROMHeader){
		int port = m_SipDTO.m_PortNo;
    	// The capacity counts the port's decimal digits, so port 5060 adds 4.
    	int portLength = (port+"").length();
    	ByteArray stateKey;
    	if(useFROMHeader){
    		stateKey = new ByteArray(m_SipDTO.m_IpAddress.getAddress().length+portLength+
    				m_SipDTO.m_HeaderCallId.m_Length + m_SipDTO.m_HeaderFrom.m_UserNameLength + m_SipDTO.m_HeaderFrom.m_TagLength);
    		stateKey.appendIPAddress(m_SipDTO.m_IpAddress.getAddress());
    		stateKey.append(m_SipDTO.m_PortNo);
    		stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderCallId.m_StartIndex,m_SipDTO.m_HeaderCallId.m_Length);
        	stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderFrom.m_UserName,m_SipDTO.m_HeaderFrom.m_UserNameLength);
        	stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderFrom.m_Tag,m_SipDTO.m_HeaderFrom.m_TagLength);
		}
		else{
    		stateKey = new ByteArray(m_SipDTO.m_IpAddress.getAddress().length + portLength+
    				m_SipDTO.m_HeaderCallId.m_Length+ m_SipDTO.m_HeaderTo.m_UserNameLength + m_SipDTO.m_HeaderTo.m_TagLength);	
    		stateKey.appendIPAddress(m_SipDTO.m_IpAddress.getAddress());
    		stateKey.append(m_SipDTO.m_PortNo);
    		stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderCallId.m_StartIndex,m_SipDTO.m_HeaderCallId.m_Length);
        	stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderTo.m_UserName,m_SipDTO.m_HeaderTo.m_UserNameLength);
        	stateKey.append(m_SipDTO.m_data, m_SipDTO.m_HeaderTo.m_Tag,m_SipDTO.m_HeaderTo.m_TagLength);
		}
    	return stateKey;
	}
	
	/**
	 * Joins the Refer-To call ID, the From tag when present, and the Referred-By user name. The
	 * capacity counts the user name only when its length is positive.
	 */
	public static ByteArray getReferredSecondaryStateKey(SIPDTO m_SipDTO){
		int length = m_SipDTO.m_HeaderReferTo.referedCallID.length();
		if(m_SipDTO.m_HeaderReferTo.referedFromTag != null){
			length+=m_SipDTO.m_HeaderReferTo.referedFromTag.length();
		}
		if(m_SipDTO.m_HeaderReferedBy.m_UserNameLength > 0){
			length+=m_SipDTO.m_HeaderReferedBy.m_UserNameLength;
		}
		ByteArray stateKey = new ByteArray(length);
		stateKey.append(m_SipDTO.m_HeaderReferTo.referedCallID.getBytes());
		if(m_SipDTO.m_HeaderReferTo.referedFromTag != null){
			stateKey.append(m_SipDTO.m_HeaderReferTo.referedFromTag.getBytes());
		}
		stateKey.append(m_SipDTO.m_data,m_SipDTO.m_HeaderReferedBy.m_UserName,m_SipDTO.m_HeaderReferedBy.m_UserNameLength);
		return stateKey;
	}
	
	public static ByteArray getReferredStateKey(SIPDTO m_SipDTO){
		// An empty ByteArray sized for the key; the parts are appended below.
		ByteArray stateKey = newReferredStateKey(m_SipDTO);
		// Uses the same part order as getReferredSecondaryStateKey, with the source address and
		// port in front.
		stateKey.appendIPAddress(m_SipDTO.m_IpAddress.getAddress());
		stateKey.append(m_SipDTO.m_PortNo);
		stateKey.append(m_SipDTO.m_HeaderReferTo.referedCallID.getBytes());
		if(m_SipDTO.m_HeaderReferTo.referedFromTag != null){
			stateKey.append(m_SipDTO.m_HeaderReferTo.referedFromTag.getBytes());
		}
		stateKey.append(m_SipDTO.m_data,m_SipDTO.m_HeaderReferedBy.m_UserName, m_SipDTO.m_HeaderReferedBy.m_UserNameLength);
		return stateKey;
	}
	
	private static ByteArray newReferredStateKey(SIPDTO m_SipDTO) {
		int port = m_SipDTO.m_PortNo;
		int portLength = (port+"").length();
		
		int length = m_SipDTO.m_IpAddress.getAddress().length+portLength+m_SipDTO.m_HeaderReferTo.referedCallID.length();

		if(m_SipDTO.m_HeaderReferTo.referedFromTag != null){
			length+=m_SipDTO.m_HeaderReferTo.referedFromTag.length();
		}
		if(m_SipDTO.m_HeaderReferedBy.m_UserNameLength > 0){
			length+=m_SipDTO.m_HeaderReferedBy.m_UserNameLength;
		}
		return new ByteArray(length);

	}
	/**
	 * Returns null when there is no record-route list, or when its first entry's route length is
	 * not above 1. Otherwise it emits one Route line per entry, starting from the highest index.
	 */
	public static ByteArray getRoutesHeader( SIPDTO sipDTO ) {
		ByteArray retValue= null;
		//getting routes
		if (sipDTO.m_ListOfRecordRoute == null) {
			return retValue;
		}

		if (sipDTO.m_ListOfRecordRoute.get(0).m_routeLength > 1) {
			retValue= new ByteArray();
			int i= 0;

			int size= sipDTO.m_ListOfRecordRoute.size();
			// The last list entry is treated as the first route. If it has no lr flag it is left
			// out of the loop and added at the end of the loop instead of being emitted. For
			// example, with 3 entries, entries 1 and 0 are emitted and then the Contact URI.
			RecordRoute firstRoute= sipDTO.m_ListOfRecordRoute.get(sipDTO.m_ListOfRecordRoute.size() - 1);
			if (!firstRoute.lrfoundInRoute) {
				size= size - 1;
			}

			for (i= size - 1; i >= 0; i--) {
				retValue.append(DeclareHeaderValue.m_Route).append(SPACE);
				retValue.append(LEFT_ANGLE);
					retValue.append(sipDTO.m_data, sipDTO.m_ListOfRecordRoute.get(i).m_routeStartIndex,
							sipDTO.m_ListOfRecordRoute.get(i).m_routeLength).append(RIGHT_ANGLE);
				retValue.append(new char[] { MessageUtil.SLASH_R, MessageUtil.SLASH_N });
			} //end for loop
			// strict router: the contact URI goes in as the last route
			if (!firstRoute.lrfoundInRoute ) {
				retValue.append(DeclareHeaderValue.m_Route).append(SPACE);
					retValue.append(LEFT_ANGLE).append(DeclareHeaderValue.m_Sip);

					// Adds the Contact URI after the m_Sip prefix.
					getContactURI(sipDTO, retValue);
					retValue.append(RIGHT_ANGLE);

				retValue.append(new char[] { MessageUtil.SLASH_R, MessageUtil.SLASH_N });
			}
		} //end if
		return retValue;
	}	
	/**
	 * Appends user@host, then :port when a port was parsed, then ;params when present.
	 */
	private static void getContactURI(SIPDTO p_SIPDTO, ByteArray retValue){
		if(p_SIPDTO.m_HeaderContact.m_UserNameLength > 0){
			retValue.append(p_SIPDTO.m_data, p_SIPDTO.m_HeaderContact.m_UserName,p_SIPDTO.m_HeaderContact.m_UserNameLength).append(ATCHAR);
		}
		retValue.append(p_SIPDTO.m_data, p_SIPDTO.m_HeaderContact.m_UserHostName,p_SIPDTO.m_HeaderContact.m_UserHostNameLength);
		if(p_SIPDTO.m_HeaderContact.m_PortLength > 0){
			retValue.append(COLON).append(p_SIPDTO.m_data, p_SIPDTO.m_HeaderContact.m_Port,p_SIPDTO.m_HeaderContact.m_PortLength);
		}
		if (p_SIPDTO.m_HeaderContact.m_contactOtherParamLength > 0) {
			retValue.append(SEMI_COLON);
			retValue.append(p_SIPDTO.m_data, p_SIPDTO.m_HeaderContact.m_contactOtherParam,p_SIPDTO.m_HeaderContact.m_contactOtherParamLength);
		}
	}
	/**
	 * Returns an empty ByteArray when the first route's length is not above 1.
	 */
	public static ByteArray getRequestURI(SIPDTO sipDTO,SIPDTO inviteDTO) {
		ByteArray requestURI = new ByteArray();
		
		if (sipDTO.m_ListOfRecordRoute == null) {
			requestURIFromContact(sipDTO, requestURI, inviteDTO);
			return requestURI;
		}

		if (sipDTO.m_ListOfRecordRoute.get(0).m_routeLength > 1) {
			RecordRoute firstRoute= sipDTO.m_ListOfRecordRoute.get(sipDTO.m_ListOfRecordRoute.size() - 1);
			// With no lr flag on the last entry, that route's bytes become the request URI.
			// Otherwise the URI comes from the Contact header.
			if (!firstRoute.lrfoundInRoute) {
				int startIndex = firstRoute.m_routeStartIndex;
				int length = firstRoute.m_routeLength;
				requestURI.append(sipDTO.m_data, startIndex,	length);
			} else {
				requestURIFromContact(sipDTO, requestURI, inviteDTO);
			}
		} //end if
		
		return requestURI;
	}
	
	/**
	 * Fallback order: this message's Contact URI, then the raw Contact header of the invite
	 * message, then the source host address and port.
	 */
	private static void requestURIFromContact(SIPDTO p_SIPDTO,ByteArray retValue,SIPDTO inviteSipDTO){
		retValue.append(DeclareHeaderValue.m_Sip);
		if(p_SIPDTO.m_HeaderContact.m_Header){
			getContactURI(p_SIPDTO, retValue);
		}else if(inviteSipDTO != null && inviteSipDTO.m_HeaderContact.m_Header){
				retValue.append(inviteSipDTO.m_data, inviteSipDTO.m_HeaderContact.m_ContactHeader, inviteSipDTO.m_HeaderContact.m_ContactHeaderLength);
		}else{
			retValue.append(p_SIPDTO.m_IpAddress.getHostAddress().getBytes());
			retValue.append(COLON).append(p_SIPDTO.m_PortNo);
		}
	}
	
	public static final byte[] mimeVersion = "1.0".getBytes();
}
