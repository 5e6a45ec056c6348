/*
 * Creates one file once through the JSON API, its content sent as a Base64 string, and checks both
 * ways of reading it back plus the error for an entity that is no file. The file name holds a
 * space, an accented letter and a semicolon, so the Content-Disposition check covers
 * percent-encoding of all three.
 */
package example;

import static example.ExampleServer.call;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileTest {

	private static String id;

	@BeforeClass
	public static void file() throws Exception {
		ExampleServer.start();
		String[] created = call("POST", "/files.json", "{\"name\":\"my résumé;1.txt\",\"contentType\":\"text/plain\",\"content\":\"aGVsbG8gd29ybGQ=\"}");
		// The id is kept in a static field, because every test reads the same file.
		id = new ObjectMapper().readTree(created[2]).get("id").asText();
	}

	@Test
	public void downloadAnswersTheBytesAsAnAttachment() throws Exception {
		String[] download = call("GET", "/files/" + id + ".download");
		assertEquals("200", download[0]);
		assertEquals("hello world", download[2]);
		assertEquals("attachment; filename=\"my%20r%C3%A9sum%C3%A9%3B1.txt\"; filename*=UTF-8''my%20r%C3%A9sum%C3%A9%3B1.txt", download[5]);
		// 11 is the byte length of the body asserted above.
		assertEquals("11", download[6]);
	}

	@Test
	public void showfileAnswersTheBytesWithTheirContentType() throws Exception {
		String[] shown = call("GET", "/files/" + id + ".showfile");
		assertEquals("hello world", shown[2]);
		assertEquals("text/plain", shown[1]);
	}

	@Test
	public void downloadOfAnEntityThatIsNoFileIsAnError() throws Exception {
		String book = new ObjectMapper().readTree(call("POST", "/books.json", "{\"title\":\"no file\"}")[2]).get("id").asText();
		ExampleServer.failsWith("要处理的实体必须实现FileEntity接口", "GET", "/books/" + book + ".download", null);
	}
}
