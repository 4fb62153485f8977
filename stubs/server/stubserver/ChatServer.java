/*
 * The replacement of the app's chat server (part of stubs/, not of the app): the chat socket on port
 * 6003 and the login socket on port 6002, little-endian frames laid out as com.school.communication
 * writes and parses them. Framing A ('B', 1, u16 total length, category, protocol) is served on the
 * chat port, its login category on both ports, framing B (100, device, u16 8, i32 total length, u16 category, u16 protocol) is the login.
 * Accounts, friends, friend requests, chat groups, notices and policies come from Store;
 * connections, offline messages and media being reassembled are kept here.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatServer {
	static final int CHAT_PORT = 6003, LOGIN_PORT = 6002, HTTP_PORT = 5678;
	/** Context root under which the HTTP server serves Store files. */
	static final String HTTP_ROOT = "/HJ_Nutz_Cloud_Mobile";
	// framing A categories (EnumUtils.Category) and NM_USER_PROTOCOL
	static final int NM_LOGIN = 1, NM_CHAT = 5, NM_CHAT_ERROR = 6;
	static final int LOGIN_REQ = 0, LOGIN_RES = 1, FORGET_REQ = 10, FORGET_RES = 11;
	// EnumUtils.NM_CHAT_SERVER
	static final int VERIFY_REQ = 0, VERIFY_RES = 1, CONTACTS_REQ = 2, CONTACTS_RES = 3, DELETE_FRIEND_REQ = 4,
			DELETE_FRIEND_RES = 5, ADDFRIEND_C1_REQ = 16, ADDFRIEND_C2_RES = 17, ADDFRIEND_C2_REQ = 18,
			ADDFRIEND_C1_RES = 19, OFFLINE_REQ = 20, OFFLINE_RES = 21, TRENDSLIST_RES = 23, TRENDS_REQ = 24,
			TRENDS_RES = 25, MEMBERS_REQ = 34, MEMBERS_RES = 35, PERSON_REQ = 38, PERSON_RES = 39, CHAT_REQ = 46,
			CHAT_RES = 47, NEWS_REQ = 56, NEWS_RES = 57, GROUP_REQ = 58, GROUP_RES = 59, HEARTBEAT = 60,
			HEARTBEAT_ANSWER = 61, MSGER_GROUP_REQ = 64;
	// EnumUtils.NM_CHAT_ERROR_PROTOCOL
	static final int ECEP_NONE = 0, ECEP_ADD_FRIEND_REPEAT = 2, ECEP_INVALID_GROUP_OPERATION = 11,
			ECEP_INTERFACE_ERROR = 13;
	// framing B (NewEnmuUtils): ePT_login, eLC_login, ePL_login_req/res/ree, ePLe
	static final int PT_LOGIN = 100, LC_LOGIN = 2, PL_LOGIN_REQ = 1, PL_LOGIN_RES = 2, PL_LOGIN_REE = 3,
			PLE_NOT_FOUND_USER = 1, PLE_PWD_ERROR = 2;
	// eXiaoXinChatType, eXiaoXinChatContentType, eXiaoXinNewsTrendsType.eXXN_NOTICE; chat record header size
	static final int GROUP = 2, TEXT = 1, IMAGE = 2, VOICE = 3, PARTIAL = 4, NOTICE = 3, HEAD = 269;

	private static ChatServer server;
	private final Store store;
	/** The connection that last spoke for each user. */
	private final Map<Integer, Conn> online = new HashMap<>();
	/** Chat records (reply-47 bodies) waiting for users who were not connected. */
	private final Map<Integer, List<byte[]>> offline = new HashMap<>();
	/** Store friend requests already pushed as 17. */
	private final Set<Integer> pushedRequests = new HashSet<>();

	/** One client connection; user stays 0 until a login, verify or a request with the own id names it. */
	static class Conn {
		final Socket socket;
		final OutputStream out;
		int user;
		byte[] mediaHead;
		ByteArrayOutputStream media;
		int mediaLen;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		/** Writes one frame; a failed write closes the connection and returns false. */
		synchronized boolean write(byte[] frame) {
			try {
				out.write(frame);
				out.flush();
				return true;
			} catch (IOException e) {
				try {
					socket.close();
				} catch (IOException ignored) {
				}
				return false;
			}
		}

		boolean send(int category, int protocol, byte[] body) {
			ByteBuffer b = out(6 + body.length);
			b.put((byte) 'B').put((byte) 1).putShort((short) (6 + body.length)).put((byte) category).put((byte) protocol);
			return write(b.put(body).array());
		}

		boolean sendLogin(int protocol, byte[] body) {
			ByteBuffer b = out(12 + body.length);
			b.put((byte) PT_LOGIN).put((byte) 0).putShort((short) 8).putInt(12 + body.length);
			return write(b.putShort((short) LC_LOGIN).putShort((short) protocol).put(body).array());
		}

		/** The address the client reached, as a URL host. */
		String host() {
			InetAddress a = socket.getLocalAddress();
			return a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
		}
	}

	private ChatServer(Store store) {
		this.store = store;
	}

	/** Starts the chat (6003) and login (6002) sockets on daemon threads; later calls do nothing. */
	static synchronized void start(Store store) {
		if (server != null) return;
		ChatServer s = new ChatServer(store);
		s.listen(CHAT_PORT);
		s.listen(LOGIN_PORT);
		server = s;
	}

	private void listen(int port) {
		final ServerSocket ss;
		try {
			ss = new ServerSocket();
			ss.setReuseAddress(true);
			ss.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			throw new UncheckedIOException("chat server cannot listen on " + port, e);
		}
		daemon(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					s.setTcpNoDelay(true);
					Conn c = new Conn(s);
					daemon(() -> serve(c), "chat-conn-" + port);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "chat-accept-" + port);
		System.out.println("Chat server listening on " + port);
	}

	private static void daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/** Reads frames of either framing until the peer closes. */
	private void serve(Conn c) {
		try (Socket s = c.socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			while (true) {
				int first = in.read();
				if (first < 0 || first != 'B' && first != PT_LOGIN) break;
				boolean a = first == 'B';
				byte[] h = new byte[a ? 5 : 11];
				in.readFully(h);
				ByteBuffer hb = le(h);
				int len = a ? hb.getShort(1) & 0xffff : hb.getInt(3);
				if (len <= h.length || len > 1 << 24) break;
				byte[] body = new byte[len - h.length - 1];
				in.readFully(body);
				try {
					// the login port serves logins: the chat category is answered on the chat port alone
					if (a && (s.getLocalPort() != LOGIN_PORT || (h[3] & 0xff) == NM_LOGIN))
						onFrame(c, h[3] & 0xff, h[4] & 0xff, body);
					else if (!a) onLogin(c, hb.getShort(7) & 0xffff, hb.getShort(9) & 0xffff, body);
				} catch (RuntimeException e) {
					System.out.println("Chat server: bad frame dropped: " + e);
				}
			}
		} catch (EOFException | SocketException ignored) {
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			synchronized (this) {
				if (c.user != 0) online.remove(c.user, c);
			}
		}
	}

	/** Framing B: the login of the module's own LoginActivity; the answer points at the chat port. */
	private void onLogin(Conn c, int category, int protocol, byte[] body) {
		if (category != LC_LOGIN || protocol != PL_LOGIN_REQ) return;
		ByteBuffer in = le(body);
		String name = str(in, 51, false), pwd = str(in, 51, false);
		Store.Account a = find(name, 51, pwd, 51);
		if (a == null || !fits(a.password, pwd, 51)) {
			c.sendLogin(PL_LOGIN_REE, out(4).putInt(a == null ? PLE_NOT_FOUND_USER : PLE_PWD_ERROR).array());
			return;
		}
		ByteBuffer r = out(26);
		put(r, c.socket.getLocalAddress().getHostAddress(), 16, false);
		c.sendLogin(PL_LOGIN_RES, r.putShort((short) CHAT_PORT).putInt(a.id).array());
	}

	/** Framing A: login and forgot password (category 1), chat (category 5). */
	private void onFrame(Conn c, int category, int protocol, byte[] body) {
		ByteBuffer in = le(body);
		if (category == NM_LOGIN && protocol == LOGIN_REQ) {
			in.getInt();
			String pwd = str(in, 26, false), phone = str(in, 12, false);
			Store.Account a = find(phone, 12, pwd, 26);
			int result = a == null ? PLE_NOT_FOUND_USER : fits(a.password, pwd, 26) ? 0 : PLE_PWD_ERROR;
			ByteBuffer r = out(32).putInt(result);
			put(r, c.socket.getLocalAddress().getHostAddress(), 16, false);
			r.putInt(CHAT_PORT).putInt(result == 0 ? a.id : 0).putInt(result == 0 ? a.type : 0);
			c.send(NM_LOGIN, LOGIN_RES, r.array());
			if (result == 0 && c.socket.getLocalPort() == CHAT_PORT) bind(c, a.id);
			return;
		}
		if (category == NM_LOGIN && protocol == FORGET_REQ) {
			in.getInt();
			String phone = str(in, 12, false);
			Store.Account a = find(phone, 12, "", 26);
			if (a != null) // no SMS can be sent: the reminder is printed
				System.out.println("Password reminder SMS for " + phone + ": " + a.password);
			c.send(NM_LOGIN, FORGET_RES, out(4).putInt(a == null ? 1 : 0).array());
			return;
		}
		if (category != NM_CHAT) return;
		switch (protocol) {
		case VERIFY_REQ: {
			str(in, 12, false); // the phone, often empty in the app's flow
			int id = in.getInt();
			boolean ok = store.account(id) != null && (c.user == 0 || c.user == id);
			c.send(NM_CHAT, VERIFY_RES, out(4).putInt(ok ? 0 : 1).array());
			if (ok) {
				bind(c, id);
				sendTrendsList(c, id);
				sendContacts(c, id); // the client asks for neither list at login (2 and 58 come later, if ever)
				sendGroups(c, id);
			}
			break;
		}
		case CONTACTS_REQ: {
			int id = in.getInt();
			bind(c, id);
			sendContacts(c, id);
			break;
		}
		case DELETE_FRIEND_REQ: {
			int id = in.getInt(), target = in.getInt();
			bind(c, id);
			boolean had;
			synchronized (store) {
				had = store.friendMap(id).remove(target) != null;
				store.friendMap(target).remove(id);
			}
			c.send(NM_CHAT, DELETE_FRIEND_RES, out(4).putInt(had ? 0 : 1).array());
			break;
		}
		case ADDFRIEND_C1_REQ:
			requestFriend(c, in.getInt(0), in.getInt(243));
			break;
		case ADDFRIEND_C2_REQ:
			answerFriend(c, in.get() == 1, in.getInt(), in.getInt());
			break;
		case OFFLINE_REQ:
			flush(c);
			break;
		case TRENDS_REQ: {
			int id = in.getInt(), trendsId = in.getInt();
			bind(c, id);
			sendTrends(c, id, trendsId);
			break;
		}
		case MEMBERS_REQ: {
			int id = in.getInt(), gid = in.getInt();
			bind(c, id);
			Store.ChatGroup g = store.chatGroup(gid);
			List<Store.Account> l = new ArrayList<>();
			if (g != null) synchronized (store) {
				for (int m : g.members) {
					Store.Account a = store.account(m);
					if (a != null && l.size() < 209) l.add(a);
				}
			}
			ByteBuffer r = out(12 + l.size() * 313).putInt(g == null ? 1 : 0).putInt(gid).putInt(l.size());
			for (Store.Account a : l) {
				r.putInt(a.id).putInt(a.type);
				put(r, a.name, 204, true);
				put(r, a.imgUrl, 101, false);
			}
			c.send(NM_CHAT, MEMBERS_RES, r.array());
			break;
		}
		case PERSON_REQ: {
			int id = in.getInt(), target = in.getInt();
			String tel = str(in, 12, false);
			bind(c, id);
			Store.Account a = target != 0 ? store.account(target) : find(tel, 12, "", 26);
			ByteBuffer r = out(990).putInt(a == null ? 1 : 0);
			if (a != null) person(r, a, false);
			c.send(NM_CHAT, PERSON_RES, r.array());
			break;
		}
		case CHAT_REQ:
			relay(c, body);
			break;
		case NEWS_REQ: {
			int id = in.getInt();
			bind(c, id);
			Store.Account me = store.account(id);
			List<Store.Article> l = me == null ? Collections.<Store.Article>emptyList() : articles(store.policies, me.type, 100);
			ByteBuffer r = out(4 + l.size() * 549).putInt(l.size());
			for (Store.Article n : l) {
				r.putInt(n.id);
				put(r, n.title, 404, true);
				r.putInt(0);
				put(r, "", 101, false);
				put(r, n.createDate, 32, false);
				r.putInt(0);
			}
			c.send(NM_CHAT, NEWS_RES, r.array());
			break;
		}
		case GROUP_REQ: {
			int id = in.getInt();
			bind(c, id);
			sendGroups(c, id);
			break;
		}
		case HEARTBEAT:
			c.send(NM_CHAT, HEARTBEAT_ANSWER, new byte[0]);
			break;
		case MSGER_GROUP_REQ: // no reply is read (65 has no handler); slot 0 names the user
			bind(c, in.getInt());
			break;
		default:
			c.send(NM_CHAT_ERROR, ECEP_INTERFACE_ERROR, new byte[0]);
		}
	}

	/** Names the connection's user; the first time, hands over what waits for the user. */
	private void bind(Conn c, int id) {
		if (id == c.user || store.account(id) == null) return;
		synchronized (this) {
			if (c.user != 0) online.remove(c.user, c);
			c.user = id;
			online.put(id, c);
		}
		flush(c);
	}

	/** Sends the user's offline messages (21, one record each) and the friend requests not yet pushed (17). */
	private void flush(Conn c) {
		List<byte[]> l;
		synchronized (this) {
			l = offline.remove(c.user);
		}
		for (int i = 0; l != null && i < l.size(); i++)
			if (!c.send(NM_CHAT, OFFLINE_RES, l.get(i))) {
				synchronized (this) {
					offline.computeIfAbsent(c.user, k -> new ArrayList<>()).addAll(0, l.subList(i, l.size()));
				}
				return;
			}
		List<Store.Request> q = new ArrayList<>();
		synchronized (store) {
			for (Store.Request r : store.requests)
				if (r.letterId == 0 && r.toId == c.user) q.add(r);
		}
		for (Store.Request r : q)
			pushRequest(c, r);
	}

	/** Code 16: keeps a friend request in the store and pushes it (17) to the target if connected. */
	private void requestFriend(Conn c, int from, int to) {
		bind(c, from);
		if (store.account(to) == null || to == from) {
			c.send(NM_CHAT_ERROR, ECEP_NONE, new byte[0]);
			return;
		}
		Store.Request q = null;
		synchronized (store) {
			if (store.friendMap(from).containsKey(to)) {
				c.send(NM_CHAT_ERROR, ECEP_ADD_FRIEND_REPEAT, new byte[0]);
				return;
			}
			for (Store.Request r : store.requests)
				if (r.letterId == 0 && r.fromId == from && r.toId == to) q = r;
			if (q == null) {
				q = new Store.Request();
				q.id = store.nextId();
				q.fromId = from;
				q.toId = to;
				q.sendDate = Store.now();
				store.requests.add(q);
			}
		}
		Conn t;
		synchronized (this) {
			t = online.get(to);
		}
		if (t != null) pushRequest(t, q);
	}

	/** Push 17: the requester's person record, two spare bytes, then a short message header with no content. */
	private void pushRequest(Conn c, Store.Request q) {
		Store.Account a = store.account(q.fromId);
		synchronized (this) {
			if (a == null || !pushedRequests.add(q.id)) return;
		}
		ByteBuffer r = out(986 + 2 + 66);
		person(r, a, true);
		r.position(988);
		r.putInt(q.fromId);
		put(r, q.sendDate, 32, false);
		r.putInt(1).putInt(q.toId).putInt(TEXT).putInt(0).putInt(3).putInt(0);
		if (!c.send(NM_CHAT, ADDFRIEND_C2_RES, r.array())) synchronized (this) {
			pushedRequests.remove(q.id);
		}
	}

	/** Code 18 (agree 1 yes, 2 no; the two ids of a pending request): on yes both become friends and the requester gets 19. */
	private void answerFriend(Conn c, boolean agree, int idx, int targetIdx) {
		Store.Request q = null;
		synchronized (store) {
			for (Store.Request r : store.requests)
				if (r.letterId == 0 && (r.fromId == idx && r.toId == targetIdx || r.fromId == targetIdx && r.toId == idx)) q = r;
			if (q == null) return;
			store.requests.remove(q);
			if (agree) {
				store.friendMap(q.fromId).put(q.toId, "");
				store.friendMap(q.toId).put(q.fromId, "");
			}
		}
		bind(c, q.toId);
		Conn t;
		synchronized (this) {
			t = online.get(q.fromId);
		}
		if (agree && t != null) t.send(NM_CHAT, ADDFRIEND_C1_RES, out(4).putInt(0).array());
	}

	/** Code 46: relays a chat record as 47 to the target user or to each other member of the group; media is first gathered and kept as a file, sent on as its URL. */
	private void relay(Conn c, byte[] body) {
		ByteBuffer in = le(body);
		int from = in.getInt(0), targetType = in.getInt(239), target = in.getInt(243), type = in.getInt(247);
		bind(c, from);
		byte[] rec = body;
		String text;
		if (type == IMAGE || type == VOICE || type == PARTIAL) {
			if (type != PARTIAL) {
				c.mediaHead = Arrays.copyOf(body, HEAD);
				c.media = new ByteArrayOutputStream();
				c.mediaLen = in.getInt(259);
			} else if (c.media == null) return;
			c.media.write(body, HEAD, Math.min(in.getInt(251), body.length - HEAD));
			if (c.media.size() < c.mediaLen) return;
			ByteBuffer h = le(c.mediaHead);
			type = h.getInt(247);
			h.position(263);
			String fmt = str(h, 6, false);
			Store.FileRec f = store.saveFile("chat." + fmt, type == IMAGE ? "image/" + fmt : "audio/mpeg", c.media.toByteArray());
			text = "http://" + c.host() + ":" + HTTP_PORT + HTTP_ROOT + f.url;
			byte[] u = text.getBytes(StandardCharsets.UTF_16LE);
			ByteBuffer r = out(HEAD + u.length).put(c.mediaHead);
			rec = r.putInt(251, u.length).putInt(259, u.length).put(u).array();
			c.media = null;
		} else
			text = new String(body, HEAD, Math.min(in.getInt(251), body.length - HEAD), StandardCharsets.UTF_16LE);
		if (targetType == GROUP) {
			Store.ChatGroup g = store.chatGroup(target);
			if (g == null) {
				c.send(NM_CHAT_ERROR, ECEP_INVALID_GROUP_OPERATION, new byte[0]);
				return;
			}
			List<Integer> members;
			synchronized (store) {
				members = new ArrayList<>(g.members);
			}
			store.addGroupMessage(target, from, type, text);
			for (int m : members)
				if (m != from) deliver(m, rec);
		} else if (store.account(target) != null && target != from)
			deliver(target, rec);
		else
			c.send(NM_CHAT_ERROR, ECEP_NONE, new byte[0]);
	}

	private void deliver(int user, byte[] rec) {
		Conn t;
		synchronized (this) {
			t = online.get(user);
		}
		if (t == null || !t.send(NM_CHAT, CHAT_RES, rec)) synchronized (this) {
			offline.computeIfAbsent(user, k -> new ArrayList<>()).add(rec);
		}
	}

	/** Reply 3: the user's friends with their marks. */
	private void sendContacts(Conn c, int id) {
		List<Store.Account> l = new ArrayList<>();
		List<String> marks = new ArrayList<>();
		synchronized (store) {
			for (Map.Entry<Integer, String> e : store.friendMap(id).entrySet()) {
				Store.Account f = store.account(e.getKey());
				if (f != null && l.size() < 123) {
					l.add(f);
					marks.add(e.getValue());
				}
			}
		}
		ByteBuffer r = out(8 + l.size() * 529).putInt(0).putInt(l.size());
		for (int i = 0; i < l.size(); i++) {
			Store.Account f = l.get(i);
			r.putInt(f.id).putInt(f.type);
			put(r, f.name, 204, true);
			put(r, f.imgUrl, 101, false);
			put(r, marks.get(i), 204, true);
			put(r, f.phone, 12, false);
		}
		c.send(NM_CHAT, CONTACTS_RES, r.array());
	}

	/** Reply 59: the chat groups the user is in, none shielded. */
	private void sendGroups(Conn c, int id) {
		List<Store.ChatGroup> l = store.chatGroupsOf(id);
		l = l.subList(0, Math.min(l.size(), 900));
		ByteBuffer r = out(28 + l.size() * 68).putInt(l.size()).putInt(0);
		r.position(28);
		for (Store.ChatGroup g : l) {
			r.putInt(g.id);
			put(r, g.name, 64, true);
		}
		c.send(NM_CHAT, GROUP_RES, r.array());
	}

	/** Push 23 after a verify: the ids (at most 30) of the notices for the user's type, as class trends of type notice. */
	private void sendTrendsList(Conn c, int id) {
		List<Store.Article> l = articles(store.notices, store.account(id).type, 30);
		ByteBuffer r = out(4 + l.size() * 8).putInt(l.size());
		for (Store.Article n : l)
			r.putInt(n.id).putInt(NOTICE);
		c.send(NM_CHAT, TRENDSLIST_RES, r.array());
	}

	/** Reply 25: one notice; the content is the JSON the client reads ({text}), cut to the 1001 characters it reads. */
	private void sendTrends(Conn c, int id, int trendsId) {
		Store.Article n = null;
		synchronized (store) {
			for (Store.Article a : store.notices)
				if (a.id == trendsId) n = a;
		}
		ByteBuffer r = out(4365).putInt(n == null ? 1 : 0).putInt(id);
		if (n != null) {
			String text = n.content == null ? "" : n.content, json;
			while ((json = new Gson().toJson(Collections.singletonMap("text", text))).length() > 1001)
				text = text.substring(0, text.length() - Math.max(1, (json.length() - 1001) / 2));
			r.position(212);
			r.putInt(0).putInt(n.id).putInt(NOTICE);
			put(r, "", 101, false);
			r.putInt(0);
			put(r, n.createDate, 32, false);
			put(r, json, 4004, true);
		}
		c.send(NM_CHAT, TRENDS_RES, r.array());
	}

	/** The newest articles (at most max) for this account type, oldest first. */
	private List<Store.Article> articles(List<Store.Article> all, int type, int max) {
		List<Store.Article> l = new ArrayList<>();
		synchronized (store) {
			for (Store.Article a : all)
				if (a.type == -1 || a.type == type) l.add(a);
		}
		return new ArrayList<>(l.subList(Math.max(0, l.size() - max), l.size()));
	}

	/** The person record of replies 39 (sex before type) and 17 (type before sex): 986 bytes, no classes. */
	private void person(ByteBuffer r, Store.Account a, boolean typeFirst) {
		Store.Dept d = store.dept(a.deptId);
		r.putInt(a.id);
		put(r, a.phone, 12, false);
		put(r, a.name, 204, true);
		r.putInt(typeFirst ? a.type : 0).putInt(typeFirst ? 0 : a.type);
		put(r, a.job, 64, true);
		put(r, a.imgUrl, 101, false);
		put(r, "", 164, true);
		put(r, d == null ? "" : d.name, 404, true);
		put(r, "", 21, false);
		r.putInt(0);
	}

	/** The account whose phone or login name the client sent in login (one whose password fits too, first). */
	private Store.Account find(String login, int loginWidth, String pwd, int pwdWidth) {
		Store.Account hit = null;
		synchronized (store) {
			for (Store.Account a : store.accounts)
				if (fits(a.phone, login, loginWidth) || fits(a.username, login, loginWidth)) {
					if (fits(a.password, pwd, pwdWidth)) return a;
					if (hit == null) hit = a;
				}
		}
		return hit;
	}

	/** Whether field is value as the client writes it: as is or URL-encoded, in US-ASCII, cut to width bytes. */
	static boolean fits(String value, String field, int width) {
		if (value == null || value.isEmpty()) return false;
		try {
			for (String v : new String[] { value, URLEncoder.encode(value, "UTF-8") }) {
				String s = new String(v.getBytes(StandardCharsets.US_ASCII), StandardCharsets.US_ASCII);
				if (s.substring(0, Math.min(s.length(), width)).equals(field)) return true;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return false;
	}

	static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	static ByteBuffer out(int size) {
		return le(new byte[size]);
	}

	/** Writes a fixed-width field: UTF-16LE (wide) or US-ASCII, zero-padded, cut at the width. */
	static void put(ByteBuffer b, String s, int width, boolean wide) {
		byte[] v = (s == null ? "" : s).getBytes(wide ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII);
		int n = Math.min(v.length, width);
		int end = b.position() + width;
		b.put(v, 0, n);
		b.position(end);
	}

	/** Reads a fixed-width field up to its first NUL (a 00 00 pair when wide). */
	static String str(ByteBuffer b, int width, boolean wide) {
		int p = b.position(), n = 0;
		if (b.remaining() < width) throw new IllegalArgumentException("short field");
		if (wide) while (n + 1 < width && (b.get(p + n) != 0 || b.get(p + n + 1) != 0)) n += 2;
		else while (n < width && b.get(p + n) != 0) n++;
		b.position(p + width);
		return new String(b.array(), p, n, wide ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII);
	}
}
