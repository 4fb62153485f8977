/*
 * Cuts outgoing chat images, voice files, user avatars and class-dynamics pictures into fixed-size
 * chunks, wraps each chunk in a protocol bean with sequencing fields, serializes it through
 * ParseSendUtils and collects the results in bytesList. Each do*Packet method does the cutting on
 * a new background thread, then signals a Handler created on the calling thread, which hands every
 * packet currently in bytesList to the app's SendQueue with a method-specific protocol id. The
 * same bytesList also serves as a reassembly buffer: doPacketSplicing appends pieces, isFull
 * compares their summed length with fileLen, getBytes joins them and clean resets everything.
 */
package com.school.communication.Queue;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.mc.huangjingcloud.MainApp;
import com.mc.utils.Bitmap.BitmapTools;
import com.mc.utils.File.FileUtils;
import com.mc.utils.System.TimeUtils;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.EnumUtils.eXiaoXinChatContentType;
import com.school.communication.Bean.EnumUtils.eXiaoXinChatMessageType;
import com.school.communication.Bean.EnumUtils.eXiaoXinChatType;
import com.school.communication.CppBean.CppClassDynamicsBean;
import com.school.communication.CppBean.CppSendMsgBean;
import com.school.communication.CppBean.CppUserHeadBean;
import com.school.communication.Utils.ParseSendUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送包处理
 */
public class SendImpl {

	
	// 发送每包的长度
	private final int MaxLen = 4096;
	
	/**
	 * Chunk size used only by doDynamicsPacket for picture bytes; the other splitters cut at
	 * MaxLen.
	 */
	private final int MaxLen1 = 19456;
	
	/**
	 * Expected total length of a reassembled message; isFull compares the summed length of
	 * bytesList against it.
	 */
	private int fileLen = 0;
	
	/**
	 * Stored by setType and returned by getType; nothing else in this class reads it.
	 */
	private int type = 0;
	
	/**
	 * Shared by every splitter and by the reassembly methods, and emptied only by clean().
	 */
	private List<byte[]> bytesList = new ArrayList<byte[]>();
	
	/**
	 * 聊天图片处理
	 * 
	 * @param imgPath
	 * @param sendId
	 */
	@SuppressLint("HandlerLeak") 
	public void doChatImgPacket(final long msgid, final String imgPath, final int sendId,final int targetId,final boolean isgroup){
		// new Handler() binds to the calling thread's Looper, so this method must be called from a
		// thread that has one, such as the main thread; the message sent at the end of run() is
		// handled here.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				for (byte[] bytes : bytesList) {
					MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
							EnumUtils.NM_CHAT_SERVER.NM_CHAT_CHAT_REQ.get_id(),bytes, null);
				}
			};
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole file is read into memory before splitting; an empty file gives zero
				// chunks, so nothing new is added.
				byte[] bytes = FileUtils.getBytesFromFile(new File(imgPath));
				// Example: a 10000-byte image gives 3 chunks of 4096, 4096 and 1808 bytes.
				int count = getCount(bytes.length,MaxLen);
				for (int i = 0; i < count; i++) {
					CppSendMsgBean sendMsgBean = new CppSendMsgBean();
					sendMsgBean.set_idx(sendId);//自己ID
					sendMsgBean.setMsgid(msgid);//消息ID
					sendMsgBean.set_date(TimeUtils.getFormatNowDate()+"");//当前时间
					sendMsgBean.set_targetType( isgroup? eXiaoXinChatType.eXXCT_GROUP.get_id() : eXiaoXinChatType.eXXCT_SINGLE.get_id());//单聊或群聊
					sendMsgBean.set_targetIdx(targetId);//要发送的对象ID
					// Only the first chunk carries the image content type; every later chunk is
					// marked partial but keeps the same msgid.
					if (i == 0) {
						sendMsgBean.set_contentType(eXiaoXinChatContentType.eXXCCT_IMAGE.get_id());
					}else{
						sendMsgBean.set_contentType(eXiaoXinChatContentType.eXXCCT_PARTIAL.get_id());
					}
					sendMsgBean.set_messageType(eXiaoXinChatMessageType.eMT_CHATRECORD.get_id());
					sendMsgBean.set_fileformat("png");
					// The last chunk takes the remainder: for 10000 bytes and i=2, 3*4096=12288
					// exceeds 10000, so mlen = 10000-8192 = 1808.
					int mlen = (i + 1)*MaxLen > bytes.length ? (bytes.length - i*MaxLen) : MaxLen;
					byte[] mbytes = new byte[mlen];
					for (int j = 0; j < mbytes.length; j++) {
						mbytes[j] = bytes[i*MaxLen + j];
					}
					// The third argument is the whole file length, the same on every chunk of this
					// file.
					bytesList.add(ParseSendUtils.getSendByte(sendMsgBean, mbytes, bytes.length));
				}
				// The handler is signalled only after every chunk is in bytesList, so the packets
				// are queued in chunk order.
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/**
	 * 聊天语音处理
	 * 
	 * @param imgPath
	 * @param sendId
	 */
	@SuppressLint("HandlerLeak") 
	public void doChatVoicePacket(final long msgid, final String imgPath, final int sendId,final int targetId,final boolean isgroup){
		// Same flow as doChatImgPacket, except that the first chunk is typed as voice, the format
		// is mp3 and each chunk also carries the logged-in user's name.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				for (byte[] bytes : bytesList) {
					MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
							EnumUtils.NM_CHAT_SERVER.NM_CHAT_CHAT_REQ.get_id(),bytes, null);
				}
			};
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = FileUtils.getBytesFromFile(new File(imgPath));
				Log.i("wg", new File(imgPath)+"声音字节");
				Log.i("wg", bytes.length+"声音字节长度");
				int count = getCount(bytes.length,MaxLen);
				Log.i("wg", count+"包的个数");
				for (int i = 0; i < count; i++) {
					CppSendMsgBean sendMsgBean = new CppSendMsgBean();
					sendMsgBean.set_idx(sendId);//自己ID
					sendMsgBean.setMsgid(msgid);//消息ID
					sendMsgBean.set_date(TimeUtils.getFormatNowDate()+"");//当前时间
					sendMsgBean.set_targetType( isgroup? eXiaoXinChatType.eXXCT_GROUP.get_id() : eXiaoXinChatType.eXXCT_SINGLE.get_id());//单聊或群聊
					sendMsgBean.set_targetIdx(targetId);//要发送的对象ID
					if (i == 0) {
						sendMsgBean.set_contentType(eXiaoXinChatContentType.eXXCCT_VOICE.get_id());
					}else{
						sendMsgBean.set_contentType(eXiaoXinChatContentType.eXXCCT_PARTIAL.get_id());
					}
					sendMsgBean.set_messageType(eXiaoXinChatMessageType.eMT_CHATRECORD.get_id());
					sendMsgBean.set_fileformat("mp3");
					sendMsgBean.set_name(MainApp.theApp.mLoginUtils.getUserName());
					int mlen = (i + 1)*MaxLen > bytes.length ? (bytes.length - i*MaxLen) : MaxLen;
					byte[] mbytes = new byte[mlen];
					for (int j = 0; j < mbytes.length; j++) {
						mbytes[j] = bytes[i*MaxLen + j];
					}
					Log.i("wg", mbytes.length+"每个包的长度");
					bytesList.add(ParseSendUtils.getSendByte(sendMsgBean, mbytes, bytes.length));
				}
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	
	/**
	 * 头像处理
	 * 
	 * @param bytes
	 * @param sendId
	 */
	@SuppressLint("HandlerLeak") 
	public void doUserHeadPacket(final byte[] bytes, final int sendId){
		// Avatar packets are queued with the update-photos protocol id instead of the chat one.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				for (byte[] bytes : bytesList) {
					MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
							EnumUtils.NM_CHAT_SERVER.NM_CHAT_UPDATEPHOTOS_REQ.get_id(),bytes, null);
				}
			};
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int mState;//状态  0 表示中间包   1表示第一包  2表示尾包    3表示唯一包
				// An empty byte array gives a count of 0, so no packet is built.
				int count = getCount(bytes.length,MaxLen);
				for (int i = 0; i < count; i++) {
					CppUserHeadBean userHeadBean = new CppUserHeadBean();
					userHeadBean.setUserIdx(sendId);
					// Example: count 1 gives state 3; count 3 gives states 1, 0, 2 for i = 0, 1,
					// 2.
					if (count==1) {
						mState = 3;
					}else if (i==0) {
						mState = 1;
					}else if(i==(count-1)){
						mState = 2;
					}else{
						mState = 0;
					}
					userHeadBean.setmState(mState);
					userHeadBean.setFormat("jpg");
					userHeadBean.setFilesize(bytes.length);
					// Same remainder rule as the chat splitters; streamlen records this chunk's
					// size while filesize keeps the whole avatar's size.
					int mlen = (i + 1)*MaxLen > bytes.length ? (bytes.length - i*MaxLen) : MaxLen;
					byte[] mbytes = new byte[mlen];
					for (int j = 0; j < mbytes.length; j++) {
						mbytes[j] = bytes[i*MaxLen + j];
					}
					userHeadBean.setStreamlen(mbytes.length);
					userHeadBean.setBytes(mbytes);
					bytesList.add(ParseSendUtils.getSendByte(userHeadBean));
				}
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	/**
	 * 班级动态处理
	 * 
	 * @param list
	 * @param content
	 */
	@SuppressLint("HandlerLeak") 
	public void doDynamicsPacket(final int msgType,final String classId, final List<Bitmap> list, final String content){
		// Class-dynamics packets are queued with the insert-class-trend protocol id.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				for (byte[] bytes : bytesList) {
					MainApp.theApp.sendQueue.addMsg(MainApp.theApp, EnumUtils.Category.NM_CHAT.get_id(),
							EnumUtils.NM_CHAT_SERVER.NM_CHAT_INSERT_CLASSTREND_REQ.get_id(),bytes, null);
				}
			};
		};
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int mState;
				// With no pictures a single text-only packet is built: state 3, image index 0,
				// size 0, format string "0" and an empty picture stream.
				if (list.size() == 0) {
					CppClassDynamicsBean dynamicsBean = new CppClassDynamicsBean();
					dynamicsBean.setUserID(MainApp.theApp.loginUtils.getId());
					dynamicsBean.setUserType(MainApp.theApp.loginUtils.getType());
					dynamicsBean.setMsgType(msgType);
					dynamicsBean.setClassID(classId);
					dynamicsBean.setContent(content);
					mState = 3;
					dynamicsBean.setMsgState(mState);
					dynamicsBean.setImgBegin(0);
					dynamicsBean.setImgIndex(0);
					dynamicsBean.setImgSize(0);
					dynamicsBean.setImgFormat("0");
					int mlen = 0;
					byte[] mbytes = new byte[mlen];
					dynamicsBean.setImgStream(mbytes.length);
					dynamicsBean.setPicture(mbytes);
					bytesList.add(ParseSendUtils.getSendByte(dynamicsBean));
				}
				else {
					for (int i = 0; i < list.size(); i++) {
						byte[] bytes = BitmapTools.bitmaptoByte(list.get(i));
						// Each bitmap is cut separately at MaxLen1, so a chunk never spans two
						// pictures.
						int count = getCount(bytes.length,MaxLen1);
						for (int j = 0; j < count; j++) {
							CppClassDynamicsBean dynamicsBean = new CppClassDynamicsBean();
							dynamicsBean.setUserID(MainApp.theApp.loginUtils.getId());
							dynamicsBean.setUserType(MainApp.theApp.loginUtils.getType());
							dynamicsBean.setMsgType(msgType);
							dynamicsBean.setClassID(classId);
							dynamicsBean.setContent(content);
							// State is worked out across the whole post rather than per picture: 3
							// only for one picture in one chunk, 1 for the first chunk of the
							// first picture, 2 for the last chunk of the last picture, 0
							// otherwise. Example: two pictures of 2 chunks each give 1, 0, 0, 2.
							if (list.size() == 1 && count == 1) {
								mState = 3;
							}
							else if(i == 0 && j == 0){
								mState = 1;
							}
							else if(i == (list.size() - 1) && j == (count - 1)){
								mState = 2;
							}
							else{
								mState = 0;
							}
							dynamicsBean.setMsgState(mState);
							// ImgBegin is 1 on the first chunk of each picture and 2 on its
							// continuations, while ImgIndex numbers the pictures from 1.
							if (j == 0) {
								dynamicsBean.setImgBegin(1);
							}else{
								dynamicsBean.setImgBegin(2);
							}
							dynamicsBean.setImgIndex(i+1);
							dynamicsBean.setImgSize(bytes.length);
							dynamicsBean.setImgFormat("jpg");
							// Example: a 30000-byte picture gives 2 chunks, of 19456 and 10544
							// bytes.
							int mlen = (j + 1)*MaxLen1 > bytes.length ? (bytes.length - j*MaxLen1) : MaxLen1;
							byte[] mbytes = new byte[mlen];
							for (int k = 0; k < mbytes.length; k++) {
								mbytes[k] = bytes[j*MaxLen1 + k];
							}
							dynamicsBean.setImgStream(mbytes.length);
							dynamicsBean.setPicture(mbytes);
							bytesList.add(ParseSendUtils.getSendByte(dynamicsBean));
						}
					}
				}
				// Signalled once after all pictures are chunked, so the whole post is queued in
				// order.
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}
	
	private int getCount(int len,int max){
		// Ceiling division: len 8192 with max 4096 gives 2, len 8193 gives 3 and len 0 gives 0.
		int count = len%max==0?len/max:(len/max+1);
		return count;
	}
	
	//发送队列拼包
	public void doPacketSplicing(byte[] bytes){
		// Appends a received piece without checking its length; isFull and getBytes see the pieces
		// in the order they were added.
		bytesList.add(bytes);
	}
	
	/**
	 * 获取队列数量
	 * @return
	 */
	public int getListCount(){
		return bytesList.size();
	}
	
	/**
	 * 设置包的总长度
	 * @param len
	 */
	public void setFileLen(int len){
		this.fileLen = len;
	}
	
	/**
	 * 获取包的总长度
	 * @return
	 */
	public int getFileLen(){
		return fileLen;
	}
	
	/**
	 * 包的类型
	 * @param type
	 */
	public void setType(int type){
		this.type = type;
	}
	/**
	 * 获取包的类型
	 * @return
	 */
	public int getType(){
		return type;
	}
	
	/**
	 * 判断接收队列长度是否相等
	 * -1  接收的数据超出总长度
	 * 0  尚未接收完
	 * 1  正确的长度
	 */
	public int isFull(){
		int len = 0;
		int result ;
		// Example: with fileLen 5000 and pieces of 4096 and 904 bytes the sum is 5000, giving 1;
		// one more piece pushes the sum past fileLen and gives -1.
		for (byte[] bytes : bytesList) {
			len += bytes.length;
		}
		if (fileLen == len) {
			result = 1;
		}else if (fileLen>len) {
			result = 0;
		}else {
			result = -1;
		}
		return result;
	}
	
	/**
	 * 返回完整的包
	 * @return
	 */
	public byte[] getBytes(){
		byte[] bytes;
		int len = 0;
		for (byte[] bs : bytesList) {
			len += bs.length;
		}
		// The buffer is sized by the sum of the pieces, not by fileLen, and filled in insertion
		// order.
		bytes = new byte[len];
		int k = 0;
		for (byte[] bs : bytesList) {
			for (int i = 0; i < bs.length; i++) {
				bytes[k] = bs[i];
				k++;
			}
		}
		return bytes;
	}
	
	/**
	 * 用完清除
	 */
	public void clean(){
		// Resets the reassembly state and also drops any outgoing packets still in the list.
		fileLen = 0;
		type = 0;
		bytesList.clear();
	}
	

}
