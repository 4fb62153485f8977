/*
 * Reads server bytes through the selector SocketClient registered, splits the stream into packets
 * by the length getTlen reports, and hands each packet to ParseUtils_new.parseBody_new with the
 * listener. run waits in select, drains each readable channel into bos and loops until the held
 * bytes form whole packets. doParse parses whatever sits in mbtye, so run sets mbtye before each
 * call. On end of stream it closes the channel.
 */
package com.school.communication.client;

import android.content.Context;
import android.util.Log;

import com.school.communication.Utils.ParseUtils_new;

import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.Iterator;

public class SocketClientReadLoginThread implements Runnable
{
  /**
   * Collects bytes across the reads of one readable event until they hold at least a full packet.
   */
  private ByteArrayOutputStream bos = new ByteArrayOutputStream();
  private Selector selector;
  private Context s_context;

	  /**
	   * Packet handed to doParse; set before each call and emptied after each readable event.
	   */
	  private byte[] mbtye;

	  private SocketClientListener listener;

  public SocketClientReadLoginThread(Context context, Selector selector, SocketClientListener listener)
  {
    this.selector = selector;
    s_context = context;
    this.listener = listener;
    // Starts its own thread running run as soon as it is built.
    new Thread(this).start();
    Log.e("netclient", "---run-startLogin--->");
  }

  public void run() {
	  Log.e("netclient", "---run-runLogin--->");
    try {
      // The thread ends when select reports no ready keys or anything throws; the outer catch only
      // prints.
      while (this.selector.select() > 0) {
    	  Log.e("netclient", "---selector--->" + this.selector.select());
        synchronized (this) {
          Iterator it = this.selector.selectedKeys().iterator();
          while (it.hasNext()) {
            final SelectionKey sk = (SelectionKey)it.next();
            ByteBuffer buffer = (ByteBuffer)sk.attachment();
            buffer.clear();
            Log.e("netclient", "---Channel--->" + sk.isReadable());
            if (sk.isReadable()) {
              SocketChannel sc = (SocketChannel)sk.channel();

              buffer.clear();
              int len = 0;
              boolean isRun = true;
              while (isRun) {
                // flip puts the position back to 0, so each read lands at the array start and
                // copying from offset 0 is right; it also sets the limit to the last count,
                // capping later reads at that many bytes. The loop stops when read returns 0 or
                // -1.
                while ((len = sc.read(buffer)) > 0) {
                  this.bos.write(buffer.array(), 0, len);
                  buffer.flip();
                }

                  if (this.bos.size() > 0) {
                      byte[] b = this.bos.toByteArray();

                      Log.d("netclient", "接收服务器信息！！！");
                      ParseUtils_new parseUtils = null;
                      try {
                          parseUtils = new ParseUtils_new(s_context, b);
                          Log.d("netclient", parseUtils.getTlen() + "--->>> 数据长度");
                          // getTlen is compared with the bytes held; 0 ends the round and hands
                          // all of them on.
                          if(parseUtils.getTlen() == 0) {
                              isRun = false;
                              mbtye = this.bos.toByteArray();
                              this.bos = new ByteArrayOutputStream();
                          }else if(parseUtils.getTlen() > b.length){
                              // Too few bytes: isRun stays true, so the loop reads again, spinning
                              // on the non-blocking channel until the rest arrives; only end of
                              // stream drops them.
                              Log.d("netclient", parseUtils.getTlen() + "数据不全，等待补全" + ", 已收到" + b.length);
                              if (len < 0) {
                                  isRun = false;
                                  mbtye = new byte[0];
                                  this.bos = new ByteArrayOutputStream();
                              }
                          }else if(parseUtils.getTlen() < b.length){
                              // Split off the first packet and keep the rest for the next round
                              Log.d("netclient", parseUtils.getTlen() + "数据超出，进行拆包" + b.length);
                              // Example: 50 bytes held and Tlen 30: the first 30 are parsed now,
                              // 20 stay in bos and the next pass checks them.
                              ByteArrayOutputStream ByteArrayOutputStream = new ByteArrayOutputStream();
                              byte[] all = this.bos.toByteArray();
                              ByteArrayOutputStream.write(all, 0, parseUtils.getTlen());
                              this.bos = new ByteArrayOutputStream();
                              this.bos.write(all, parseUtils.getTlen(), b.length - parseUtils.getTlen());
                              mbtye = ByteArrayOutputStream.toByteArray();
                              doParse();
                          }else{
                              // Exact fit: the whole buffer is one packet.
                              isRun = false;
                              mbtye = this.bos.toByteArray();
                              this.bos = new ByteArrayOutputStream();
                          }
                      } catch (BufferUnderflowException e) {
                          // A header too short to read throws; the held bytes still go to doParse,
                          // whose own catch absorbs a second failure.
                          Log.d("netclient", "收到的反馈信息：BufferUnderflowException");
                          isRun = false;
                          mbtye = this.bos.toByteArray();
                          this.bos = new ByteArrayOutputStream();
                          e.printStackTrace();
                      } catch (Exception e) {
                          Log.d("netclient", "收到的反馈信息：Exception");
                          isRun = false;
                          mbtye = this.bos.toByteArray();
                          this.bos = new ByteArrayOutputStream();
                          e.printStackTrace();
                      }
                  }else {
                      Log.d("netclient", "************************************收到的服务器0字节信息");
                      isRun = false;
                      mbtye = this.bos.toByteArray();
                      this.bos = new ByteArrayOutputStream();
                  }
              }
              // Parses the last packet of this event; any bytes left in bos are then dropped.
              doParse();
                  bos = new ByteArrayOutputStream();
                  mbtye = bos.toByteArray();
              // On end of stream the channel is closed, cancelling its key; otherwise interest
              // stays OP_READ, whose value is 1.
              if (len < 0) {
                  sc.close();
              } else {
                  sk.interestOps(1);
              }
            }
            // The selector never clears its selected set itself, so the handled key is removed
            // here.
            it.remove();
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void doParse()
  {
    // Does nothing for an empty packet; parse errors are printed and dropped.
    if (this.mbtye.length > 0){
      try{
        ParseUtils_new parseUtils = new ParseUtils_new(s_context, this.mbtye);
        parseUtils.parseBody_new(listener);
      }catch(BufferUnderflowException e){
    	  e.printStackTrace();
      }catch(Exception e)
      {
          e.printStackTrace();
        }
      }
    }

    /**
     * Decodes the remaining bytes as UTF-8, then flips, leaving position 0 and the limit where
     * decoding stopped; returns null for invalid UTF-8.
     */
    public static String byteBufferToString(ByteBuffer paramByteBuffer)
    {
        String str = null;
        try {
            Charset localCharset = Charset.forName("UTF-8");
            CharsetDecoder localCharsetDecoder = localCharset.newDecoder();
            CharBuffer localCharBuffer = localCharsetDecoder.decode(paramByteBuffer);
            paramByteBuffer.flip();
            str = localCharBuffer.toString();
        }
        catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }
}
