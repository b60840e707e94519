package factory;

public class Responses
{
	/**
	 * Indexed by status code; entries stay null until init runs, and only indexes 0 to 799 exist.
	 */
	public static byte[][] response = new byte[800][];

	static String FAILURE = " Failure";

	static String EMPTY_STRING = "";

	/**
	 * Fills every code from 0 to 799 with generic text, e.g. 499 becomes "499 Failure". It then
	 * overwrites the listed codes with their reason phrases. Call it before reading response.
	 */
	public static void init()
	{
		for (int i = 0; i < response.length; i++)
		{
			response[i] = (EMPTY_STRING + i + FAILURE).getBytes();
		}

		// Codes not assigned below keep the generic "<code> Failure" text.
		response[100] = "100 Trying".getBytes();
		response[180] = "180 Ringing".getBytes();
		response[181] = "181 Call Is Being Forwarded".getBytes();
		response[182] = "182 Queued".getBytes();
		response[183] = "183 Session Progress".getBytes();
		response[200] = "200 OK".getBytes();
		response[202] = "202 Accepted".getBytes();
		response[300] = "300 Multiple Choices".getBytes();
		response[301] = "301 Moved Permanently".getBytes();
		response[302] = "302 Moved Temporarily".getBytes();
		response[305] = "305 Use Proxy".getBytes();
		response[380] = "380 Alternative Service".getBytes();
		response[400] = "400 Bad Request".getBytes();
		response[401] = "401 Unauthorized".getBytes();
		response[402] = "402 Payment Required".getBytes();
		response[403] = "403 Forbidden".getBytes();
		response[404] = "404 Not Found".getBytes();
		response[405] = "405 Method Not Allowed".getBytes();
		response[406] = "406 Not Acceptable".getBytes();
		response[407] = "407 Proxy Authentication Required".getBytes();
		response[408] = "408 Request Timeout".getBytes();
		response[410] = "410 Gone".getBytes();
		response[412] = "412 Conditional Request Failed".getBytes();
		response[413] = "413 Request Entity Too Large".getBytes();
		response[414] = "414 Request-URI Too Large".getBytes();
		response[415] = "415 Unsupported Media Type".getBytes();
		response[416] = "416 Unsupported URI Scheme".getBytes();
		response[420] = "420 Bad Extension".getBytes();
		response[421] = "421 Extension Required".getBytes();
		response[423] = "423 Interval Too Brief".getBytes();
		response[480] = "480 Temporarily not available".getBytes();
		response[481] = "481 Call Leg/Transaction Does Not Exist".getBytes();
		response[482] = "482 Loop Detected".getBytes();
		response[483] = "483 Too Many Hops".getBytes();
		response[484] = "484 Address Incomplete".getBytes();
		response[485] = "485 Ambiguous".getBytes();
		response[486] = "486 Busy Here".getBytes();
		response[487] = "487 Request Terminated".getBytes();
		response[488] = "488 Not Acceptable Here".getBytes();
		response[489] = "489 Bad Event".getBytes();
		response[491] = "491 Request Pending".getBytes();
		response[493] = "493 Undecipherable".getBytes();
		response[500] = "500 Internal Server Error".getBytes();
		response[501] = "501 Not Implemented".getBytes();
		response[502] = "502 Bad Gateway".getBytes();
		response[503] = "503 Service Unavailable".getBytes();
		response[504] = "504 Server Time-out".getBytes();
		response[505] = "505 SIP Version not supported".getBytes();
		response[513] = "513 Message Too Large".getBytes();
		response[600] = "600 Busy Everywhere".getBytes();
		response[603] = "603 Decline".getBytes();
		response[604] = "604 Does not exist anywhere".getBytes();
		response[606] = "606 Not Acceptable".getBytes();
		response[202] = "202 Accepted".getBytes();
	}
}
