/*
 * Checks the coflowTrack endpoints on one book whose review moved from apply to review, set up
 * once for the class: logs, the SVG and VML graphs, the graph page, the chart of another process,
 * and next-step selection. It reuses CoflowTest's server, users and helpers. It calls
 * CoflowTest.users() itself, because CoflowTest's @BeforeClass does not run for this class.
 */
package example;

import static example.CoflowTest.admin;
import static example.CoflowTest.get;
import static example.CoflowTest.op;
import static example.CoflowTest.started;
import static example.CoflowTest.workitem;
import static example.ExampleServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class CoflowTrackTest {

	/**
	 * Shared by every test and set once in twoSteps.
	 */
	private static String book;
	private static String instance;

	/** A book whose process moved two steps: started, and its apply completed on to the review. */
	@BeforeClass
	public static void twoSteps() throws Exception {
		CoflowTest.users();
		ExampleServer.login("admin", "admin");
		book = started(200);
		// The note "ok" is what the second log entry is checked for.
		op(book, "op=complete&note=ok&workitemId=" + workitem(get(book), 0), 200);
		instance = get(book).get("instanceId").asText();
	}

	private static String track(String query) throws Exception {
		// Asserts status 200 and returns the raw body.
		String[] answer = call("GET", "/books/" + book + "/coflowTrack.json?" + query);
		assertEquals(answer[2], "200", answer[0]);
		return answer[2];
	}

	@Test
	public void logsListEachStep() throws Exception {
		JsonNode logs = new ObjectMapper().readTree(track("op=logs&instanceId=" + instance)).get("data");
		// Two entries: the start, then the completion of apply (申请) by admin with note ok.
		assertEquals(2, logs.size());
		assertEquals("启动", logs.get(0).get("action").asText());
		assertEquals("完成", logs.get(1).get("action").asText());
		assertEquals("申请", logs.get(1).get("activityName").asText());
		assertEquals("ok", logs.get(1).get("note").asText());
		assertEquals(admin, logs.get(1).get("userId").asText());
		assertTrue(logs.get(1).get("time").asText().length() > 0);
	}

	@Test
	public void svgGraphIsOneWellFormedDocument() throws Exception {
		// The body is a JSON string; parsing it as XML shows that it is one well-formed SVG
		// document.
		String svg = new ObjectMapper().readTree(track("op=svgGraph&instanceId=" + instance)).asText();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(svg.getBytes("UTF-8")));
		assertEquals("svg", document.getDocumentElement().getTagName());
		// These element counts are fixed for this two-step track.
		assertEquals(4, document.getElementsByTagName("rect").getLength());
		assertEquals(8, document.getElementsByTagName("text").getLength());
		assertEquals(2 + 4, document.getElementsByTagName("path").getLength());
		assertTrue(svg.contains("fill=\"#d9d9d9\"") && svg.contains("fill=\"#c6efce\"") && svg.contains("marker-end=\"url(#blackArrow)\""));
		// The VML carries rounded rectangles, and the HTML graph page loads the SVG through
		// op=svgGraph.
		assertTrue(track("op=vmlGraph&instanceId=" + instance).contains("v:roundrect"));
		assertTrue(call("GET", "/books/" + book + "/coflowTrack.html?op=graph&instanceId=" + instance)[2].contains("op=svgGraph"));
		String chapter = new ObjectMapper().readTree(call("POST", "/books.json", "{\"title\":\"chapter\"}")[2]).get("id").asText();
		// A second book starts process write of package chapter; its SVG must contain the label
		// [初稿].
		op(chapter, "op=start&packageId=chapter&processId=write&userIds=" + admin, 0);
		String subflow = new ObjectMapper().readTree(call("GET", "/books/" + chapter + "/coflowTrack.json?op=svgGraph&instanceId=" + get(chapter).get("instanceId").asText())[2]).asText();
		assertTrue(subflow, subflow.contains(">[初稿]</text>"));
		// Instance 0 has no track and must fail.
		ExampleServer.failsWith("no process instance 0", "GET", "/books/" + book + "/coflowTrack.json?op=svgGraph&instanceId=0", null);
	}

	@Test
	public void selectActivityFollowsTheBranch() throws Exception {
		// Amount 50 offers only finish from apply. Amount 200 offers review, and from the class
		// book's review workitem the next step is finish.
		String small = started(50);
		JsonNode choice = new ObjectMapper().readTree(call("GET", "/books/" + small + "/coflowTrack.json?op=selectActivity&workitemId=" + workitem(get(small), 0))[2]);
		assertEquals("申请", choice.get("current").get("activityName").asText());
		assertEquals(1, choice.get("next").size());
		assertEquals("finish", choice.get("next").get(0).get("activityId").asText());
		String review = workitem(get(book), 0);
		assertEquals("review", new ObjectMapper().readTree(track("op=selectActivity&workitemId=" + workitem(get(started(200)), 0))).get("next").get(0)
				.get("activityId").asText());
		assertEquals("finish", new ObjectMapper().readTree(track("op=selectActivity&workitemId=" + review)).get("next").get(0).get("activityId").asText());
	}
}
