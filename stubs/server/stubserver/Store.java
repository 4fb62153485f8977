/*
 * The one in-memory store of the replacement servers (part of stubs/, not of the app): seeded from
 * seed.json, shared by the HTTP server and the chat server. Everything locks on the store itself.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	/** An account: citizen (type 0), enterprise (1) or government manager (2). */
	public static class Account {
		public int id, type, deptId, evaluate;
		public String phone, password, name, username = "", job = "", imgUrl = "";
		public List<Integer> perms = new ArrayList<>();
	}

	/** A department; child departments have the id of their parent, top ones 0. */
	public static class Dept {
		public int id, parentId;
		public String name;
	}

	/** A public category (dictionary entry). */
	public static class Dic {
		public long id;
		public String value;
	}

	/** A policy (type = login type it is for, -1 for all) or a notice. */
	public static class Article {
		public int id, type = -1;
		public String title, createDate, content;
	}

	/** A category of one account (its letters or tasks). */
	public static class Group {
		public int id, ownerId;
		public String name, color;
	}

	/** An uploaded file, served back at its url under a context root. */
	public static class FileRec {
		public int id, letterId;
		public String name, url, contentType;
		public byte[] data;
	}

	/** A letter (event) of a citizen or enterprise: state 0 new, 1 in hand, 2 done, 3 revoked, 4 returned. */
	public static class Letter {
		public int id, userId, level, state, type2;
		public long type;
		public String theme, content, createTime, location;
		public boolean deleted;
		public List<Integer> files = new ArrayList<>();
		public List<String[]> refuses = new ArrayList<>();
	}

	/** An evaluation: of a citizen on a letter (pj), or internal of a manager. */
	public static class Eval {
		public int id, letterId, userId, score;
		public boolean internal;
		public String theme, context, createTime;
	}

	/** One step of a task's flow. */
	public static class Step {
		public String title, name, createTime, message;
	}

	/** A government task made from a letter: state 0 not accepted, 1 in hand, 2 done, 3 returned. */
	public static class Task {
		public int id, letterId, assignee, level, state, groupId;
		public String createTime;
		public List<Integer> participants = new ArrayList<>(), chain = new ArrayList<>();
		public List<Step> history = new ArrayList<>();
	}

	/** A calendar entry of a manager. */
	public static class Schedule {
		public int id, managerId, importance;
		public boolean allDay, hasReminder;
		public String content, startDate, endDate, location, reminderDate;
	}

	/** A quick reply of a manager. */
	public static class Reply {
		public int id, managerId;
		public String content;
	}

	/** A friend request, or a letter shared with a friend (letterId set). */
	public static class Request {
		public int id, fromId, toId, letterId;
		public String sendDate;
	}

	/** A chat group: made by hand, or one per task (its id is the letter's). */
	public static class ChatGroup {
		public int id, ownerId;
		public String name;
		public List<Integer> members = new ArrayList<>();
		public List<GroupMsg> msgs = new ArrayList<>();
	}

	/** A message in a chat group: contentType 1 text, 2 image (url), 3 voice (url). */
	public static class GroupMsg {
		public int groupId, sendUid, contentType;
		public String sendDate, offContent;
	}

	// seed
	public double version;
	public String versionUrl = "", help = "";
	public int dispatcher;
	public List<String> sensitiveWords = new ArrayList<>();
	public List<Account> accounts = new ArrayList<>();
	public List<Dept> depts = new ArrayList<>();
	public List<Dic> dictionaries = new ArrayList<>();
	public List<Article> policies = new ArrayList<>(), notices = new ArrayList<>();
	public List<int[]> friendPairs = new ArrayList<>();

	// state
	public final transient Map<Integer, Map<Integer, String>> friends = new HashMap<>();
	public final transient List<Group> groups = new ArrayList<>();
	public final transient List<FileRec> files = new ArrayList<>();
	public final transient List<Letter> letters = new ArrayList<>();
	public final transient List<Eval> evals = new ArrayList<>();
	public final transient List<Task> tasks = new ArrayList<>();
	public final transient List<Schedule> schedules = new ArrayList<>();
	public final transient List<Reply> replies = new ArrayList<>();
	public final transient List<Request> requests = new ArrayList<>(), shares = new ArrayList<>();
	public final transient List<ChatGroup> chatGroups = new ArrayList<>();
	public final transient List<String[]> feedbacks = new ArrayList<>(), reminders = new ArrayList<>();
	public final transient Map<String, Integer> sessions = new HashMap<>();
	final transient Map<String, String> smsCodes = new HashMap<>();
	final transient Map<String, Long> smsExpiry = new HashMap<>(), verified = new HashMap<>();
	static final long SMS_MILLIS = 5 * 60 * 1000L;
	private transient int nextId = 10000;
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Reads the seed (a JSON file) into a new store. */
	public static Store load(String path) throws IOException {
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
			Store s = new Gson().fromJson(r, Store.class);
			for (int[] p : s.friendPairs) {
				s.friendMap(p[0]).put(p[1], "");
				s.friendMap(p[1]).put(p[0], "");
			}
			return s;
		}
	}

	public synchronized int nextId() {
		return nextId++;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public synchronized Account account(int id) {
		for (Account a : accounts)
			if (a.id == id) return a;
		return null;
	}

	/** The account with this phone (or, for managers, login name); type -1 for any citizen or enterprise, 2 for managers. */
	public synchronized Account accountByPhone(String phone, int type) {
		for (Account a : accounts)
			if ((type < 0 ? a.type != 2 : a.type == type) && (phone.equals(a.phone) || a.type == 2 && phone.equals(a.username)))
				return a;
		return null;
	}

	public synchronized List<Account> managers() {
		List<Account> l = new ArrayList<>();
		for (Account a : accounts)
			if (a.type == 2) l.add(a);
		return l;
	}

	public synchronized Dept dept(int id) {
		for (Dept d : depts)
			if (d.id == id) return d;
		return null;
	}

	public synchronized Map<Integer, String> friendMap(int id) {
		Map<Integer, String> m = friends.get(id);
		if (m == null) friends.put(id, m = new LinkedHashMap<>());
		return m;
	}

	/** Issues an SMS code: as no SMS can be sent, it is printed on stdout. */
	public synchronized String issueSmsCode(String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		long expiry = System.currentTimeMillis() + SMS_MILLIS;
		smsCodes.put(mobile, code);
		smsExpiry.put(mobile, expiry);
		System.out.println("SMS code for " + mobile + ": " + code + " (expires "
				+ new SimpleDateFormat("HH:mm:ss").format(new Date(expiry)) + ")");
		return code;
	}

	/** 0 right, 1 expired, 2 wrong (or none issued). */
	public synchronized int checkSmsCode(String mobile, String code) {
		if (!smsCodes.containsKey(mobile) || !smsCodes.get(mobile).equals(code)) return 2;
		return smsExpiry.get(mobile) < System.currentTimeMillis() ? 1 : 0;
	}

	public synchronized String newSession(int accountId) {
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, accountId);
		return id;
	}

	/** Keeps an uploaded file and gives the url it is served at (under a context root). */
	public synchronized FileRec saveFile(String name, String contentType, byte[] data) {
		FileRec f = new FileRec();
		f.id = nextId();
		String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
		f.name = f.id + ext.replaceAll("[^.\\w]", "");
		f.url = "/upload/" + f.name;
		f.contentType = contentType != null ? contentType : "application/octet-stream";
		f.data = data;
		files.add(f);
		return f;
	}

	public synchronized FileRec fileByName(String name) {
		for (FileRec f : files)
			if (f.name.equals(name)) return f;
		return null;
	}

	public synchronized ChatGroup chatGroup(int id) {
		for (ChatGroup g : chatGroups)
			if (g.id == id) return g;
		return null;
	}

	public synchronized List<ChatGroup> chatGroupsOf(int accountId) {
		List<ChatGroup> l = new ArrayList<>();
		for (ChatGroup g : chatGroups)
			if (g.members.contains(accountId)) l.add(g);
		return l;
	}

	public synchronized GroupMsg addGroupMessage(int groupId, int sendUid, int contentType, String offContent) {
		GroupMsg m = new GroupMsg();
		m.groupId = groupId;
		m.sendUid = sendUid;
		m.contentType = contentType;
		m.offContent = offContent;
		m.sendDate = now();
		chatGroup(groupId).msgs.add(m);
		return m;
	}
}
