/*
 * Checks that Responses.init fills the response table, indexed by status code, with a generic
 * reason for codes it does not list.
 */
package factory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ResponsesTest
{
	@Test
	void listedCodesHaveTheirReasonAndOthersFailure()
	{
		Responses.init();
		assertEquals("486 Busy Here", new String(Responses.response[486]));
		assertEquals("499 Failure", new String(Responses.response[499]));
	}
}
