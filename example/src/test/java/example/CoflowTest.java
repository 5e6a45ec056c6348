/*
 * Drives the book workflow end to end over HTTP against ExampleServer. users() runs before the
 * class and creates bob, and admin() logs admin in before each test. The helpers post ops to a
 * book's coflow.json with an amount in the data, then read back its pluginEntity. The tests cover
 * routing by amount, counts and lists, recall and untread, copies and reassignment, and the status
 * codes seen after suspend, finish and abort. Instances persist on the server between tests.
 */
package example;

import static example.ExampleServer.call;
import static example.ExampleServer.failsWith;
import static example.ExampleServer.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zentatro.utils.EncodeUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The workflow operations on books: the process in conf/coflow/book.xml sends an amount over 100 to a review.
 */
public class CoflowTest {

	/**
	 * Static ids, filled once and shared with CoflowTrackTest.
	 */
	static String admin;
	static String bob;

	@BeforeClass
	public static void users() throws Exception {
		ExampleServer.start();
		// A non-null bob means the users were already created in this JVM, so bob is not added
		// twice.
		if (bob != null) {
			return;
		}
		// The password is sent as an MD5, the same form ExampleData stores for admin.
		call("POST", "/users.json?E_entity_class=com.zentatro.xarch.core.security.entity.SysUser", "{\"loginName\":\"bob\",\"password\":\""
				+ EncodeUtils.MD5("bob") + "\"}");
		admin = userId("admin");
		bob = userId("bob");
	}

	private static String userId(String loginName) throws Exception {
		// Takes the id of the first user that the search returns for this login name.
		return ExampleServer.json("/users/0/search.json?E_entity_class=com.zentatro.xarch.core.security.entity.SysUser&S_EQ_loginName=" + loginName)
				.get("data").get(0).get("id").asText();
	}

	@Before
	public void admin() throws Exception {
		login("admin", "admin");
	}

	/** Runs the op on the book; answers the book's JSON, or fails on an error status. */
	static JsonNode op(String book, String query, int amount) throws Exception {
		// Every op sends the book id and data.amount, so each op also carries business data.
		// answer[0] is the status and answer[2] the body.
		String[] answer = call("POST", "/books/" + book + "/coflow.json?" + query, "{\"id\":" + book + ",\"data\":{\"amount\":" + amount + "}}");
		assertEquals(answer[2], "200", answer[0]);
		return new ObjectMapper().readTree(answer[2]);
	}

	/** A new book whose review has started, with a workitem at "apply" for admin. */
	static String started(int amount) throws Exception {
		// Creates a book and starts process review of package book, with admin as the user of the
		// first step.
		String book = new ObjectMapper().readTree(call("POST", "/books.json", "{\"title\":\"flow\"}")[2]).get("id").asText();
		op(book, "op=start&packageId=book&processId=review&userIds=" + admin, amount);
		return book;
	}

	static JsonNode get(String book) throws Exception {
		return ExampleServer.json("/books/" + book + "/coflow.json?op=get").get("pluginEntity");
	}

	static String workitem(JsonNode pluginEntity, int index) {
		return pluginEntity.get("workitems").get(index).get("id").asText();
	}

	private static int count(String name) throws Exception {
		// Each call makes a fresh countAll request and picks one key from it.
		return ExampleServer.json("/books/0/coflowCount.json?op=countAll").get(name).asInt();
	}

	@Test
	public void startCompleteAndGet() throws Exception {
		String book = started(200);
		JsonNode started = ExampleServer.json("/books/" + book + "/coflow.json?op=get");
		assertTrue(started.get("instanceId").asLong() > 0);
		assertEquals(admin, started.get("registerUserId").asText());
		JsonNode apply = started.get("pluginEntity").get("workitems").get(0);
		assertEquals("apply", apply.get("activityId").asText());
		assertEquals(admin, apply.get("ownerId").asText());
		// Amount 200 goes on from apply to review, and the response echoes the amount that was
		// sent.
		JsonNode completed = op(book, "op=complete&CF_rd=true&workitemId=" + apply.get("id").asText(), 200);
		assertEquals(200, completed.get("data").get("amount").asInt());
		assertEquals("review", get(book).get("workitems").get(0).get("activityId").asText());
		String small = started(50);
		// Amount 50 completes straight through: status 3 and no open workitems.
		op(small, "op=complete&workitemId=" + workitem(get(small), 0), 50);
		assertEquals(3, get(small).get("status").asInt());
		assertEquals(0, get(small).get("workitems").size());
	}

	@Test
	public void countsAndLists() throws Exception {
		call("GET", "/j_spring_security_logout");
		// With no login, the count request must fail; admin logs back in before counting.
		failsWith("getLoginUser()", "GET", "/books/0/coflowCount.json?op=countAll", null);
		login("admin", "admin");
		// Counts are taken as baselines, because instances from other tests remain on the server.
		int required = count("countRequired");
		int taken = count("countTaken");
		int making = count("countMaking");
		String book = started(200);
		assertEquals(required + 1, count("countRequired"));
		assertEquals(making + 1, count("countMaking"));
		// Checkout moves the workitem from required to taken: required drops back to its baseline
		// and taken rises by one.
		op(book, "op=checkout&workitemId=" + workitem(get(book), 0), 200);
		assertEquals(required, count("countRequired"));
		assertEquals(taken + 1, count("countTaken"));
		String other = started(200);
		// With page size 1 ordered by id descending, total is the required baseline plus 1
		// (other), since book is now taken; the newest, other, comes first.
		JsonNode page = ExampleServer.json("/books/0/coflowList.json?op=listRequired&P_pagesize=1&P_pageNumber=1&P_orders=id%20desc");
		assertEquals(required + 1, page.get("total").asInt());
		assertEquals(other, page.get("data").get(0).get("id").asText());
		// book is the newest taken instance.
		assertEquals(book, ExampleServer.json("/books/0/coflowList.json?op=listTaken&P_orders=id%20desc").get("data").get(0).get("id").asText());
	}

	@Test
	public void sendBackAndTakeBack() throws Exception {
		String book = started(200);
		String apply = workitem(get(book), 0);
		op(book, "op=complete&workitemId=" + apply, 200);
		// Recalling the completed apply leaves exactly one open workitem, back at apply.
		op(book, "op=recall&workitemId=" + apply, 200);
		JsonNode recalled = get(book);
		assertEquals(1, recalled.get("workitems").size());
		assertEquals("apply", recalled.get("workitems").get(0).get("activityId").asText());
		op(book, "op=complete&workitemId=" + workitem(recalled, 0), 200);
		// Untread from review also sends the flow back to apply.
		op(book, "op=untread&workitemId=" + workitem(get(book), 0), 200);
		assertEquals("apply", get(book).get("workitems").get(0).get("activityId").asText());
	}

	@Test
	public void reassignAndCopies() throws Exception {
		String book = started(200);
		String apply = workitem(get(book), 0);
		// deliver adds a copy workitem for bob at index 1, with copy set; cancelLend removes it
		// again.
		op(book, "op=deliver&userIds=" + bob + "&workitemId=" + apply, 200);
		JsonNode copy = get(book).get("workitems").get(1);
		assertEquals(bob, copy.get("ownerId").asText());
		assertTrue(copy.get("copy").asBoolean());
		op(book, "op=cancelLend&workitemId=" + apply, 200);
		assertEquals(1, get(book).get("workitems").size());
		op(book, "op=deliver&userIds=" + bob + "&workitemId=" + apply, 200);
		// cancelLendByToUser with admin leaves bob's copy, so two workitems remain; with bob it
		// removes the copy.
		op(book, "op=cancelLendByToUser&userIds=" + admin + "&workitemId=" + apply, 200);
		assertEquals(2, get(book).get("workitems").size());
		op(book, "op=cancelLendByToUser&userIds=" + bob + "&workitemId=" + apply, 200);
		// Reassign then makes bob the owner of apply.
		op(book, "op=reassign&userIds=" + bob + "&workitemId=" + apply, 200);
		assertEquals(bob, get(book).get("workitems").get(0).get("ownerId").asText());
	}

	@Test
	public void suspendResumeAbortAndDelete() throws Exception {
		String book = started(200);
		String apply = workitem(get(book), 0);
		String instance = "&instanceId=" + get(book).get("instanceId").asText();
		op(book, "op=suspend" + instance, 200);
		// Suspended gives status 2, and checkout is refused until resume.
		assertEquals(2, get(book).get("status").asInt());
		failsWith("is not running", "POST", "/books/" + book + "/coflow.json?op=checkout&workitemId=" + apply, "{\"id\":" + book + "}");
		op(book, "op=resume" + instance, 200);
		op(book, "op=checkout&workitemId=" + apply, 200);
		op(book, "op=abort" + instance, 200);
		// Aborted gives status 4 with no open workitems; after delete, a get fails because the
		// stored row is gone.
		assertEquals(4, get(book).get("status").asInt());
		assertEquals(0, get(book).get("workitems").size());
		op(book, "op=delete" + instance, 200);
		failsWith("流程实例不存在[", "GET", "/books/" + book + "/coflow.json?op=get", null);
	}
}
