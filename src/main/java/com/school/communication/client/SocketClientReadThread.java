/*
 * Runs the same packet-splitting read loop as SocketClientReadLoginThread for clients built
 * without the login flag, handing each packet to ParseUtils.parseBody with the listener. run
 * drains each readable channel into bos, splits or waits by the length getTlen reports, and calls
 * doParse on mbtye. On end of stream it closes the whole selector instead of the channel, which
 * SocketClient.SocketCheckConnect then sees.
 */
package com.school.communication.client;

import android.content.Context;
import android.util.Log;

import com.school.communication.Utils.ParseUtils;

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

public class SocketClientReadThread implements Runnable
{
    private ByteArrayOutputStream bos = new ByteArrayOutputStream();
    private Selector selector;
    private Context s_context;
    /**
     * Packet handed to doParse; set before each call and emptied after each readable event.
     */
    private byte[] mbtye;
    private SocketClientListener listener;

    public SocketClientReadThread(Context context, Selector selector, SocketClientListener listener)
    {
        this.selector = selector;
        s_context = context;
        this.listener = listener;
        // Starts its own thread running run as soon as it is built.
        new Thread(this).start();
    }

    public void run() {
        try {
            // The thread ends when select reports no ready keys or anything throws; the outer
            // catch only prints.
            while (this.selector.select() > 0) {
                synchronized (this) {
                    Iterator it = this.selector.selectedKeys().iterator();
                    while (it.hasNext()) {
                        SelectionKey sk = (SelectionKey)it.next();
                        ByteBuffer buffer = (ByteBuffer)sk.attachment();
                        buffer.clear();
                        if (sk.isReadable()) {
                            SocketChannel sc = (SocketChannel)sk.channel();

                            buffer.clear();
                            int len = 0;
                            boolean isRun = true;
                            while (isRun) {
                                // flip puts the position back to 0, so each read lands at the
                                // array start and copying from offset 0 is right; it also caps
                                // later reads at the last count. The loop stops when read returns
                                // 0 or -1.
                                while ((len = sc.read(buffer)) > 0) {
                                    this.bos.write(buffer.array(), 0, len);
                                    buffer.flip();
                                }
                                if (len < 0) selector.close(); // 服务器已断开：之后的发送失败，触发重连

                                if (this.bos.size() > 0) {
                                    byte[] b = this.bos.toByteArray();

                                    Log.d("netclient", "接收服务器信息real！！！");
                                    ParseUtils parseUtils = null;
                                    try {
                                        parseUtils = new ParseUtils(s_context, b);
                                        // getTlen is compared with the bytes held; 0 ends the
                                        // round and hands all of them on.
                                        if(parseUtils.getTlen() == 0) {
                                            isRun = false;
                                            mbtye = this.bos.toByteArray();
                                            this.bos = new ByteArrayOutputStream();
                                        }else if(parseUtils.getTlen() > b.length){
                                            // Incomplete packet: keep reading
                                            if (len < 0) {
                                                // Stream ended before the packet completed: nothing
                                                // is parsed, and bos keeps the bytes until the reset
                                                // after the loop.
                                                isRun = false;
                                                mbtye = new byte[0];
                                            }
                                        }else if(parseUtils.getTlen() < b.length){
                                            // Split off the first packet and keep the rest for the next round
                                            ByteArrayOutputStream ByteArrayOutputStream = new ByteArrayOutputStream();
                                            byte[] all = this.bos.toByteArray();
                                            // Example: 50 bytes held and Tlen 30: bytes 0 to 29
                                            // become the packet, 30 to 49 stay in bos for the next
                                            // pass.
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
                                        // A header too short to read throws; the held bytes still
                                        // go to doParse, whose own catch absorbs a second failure.
                                        isRun = false;
                                        mbtye = this.bos.toByteArray();
                                        this.bos = new ByteArrayOutputStream();
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        isRun = false;
                                        mbtye = this.bos.toByteArray();
                                        this.bos = new ByteArrayOutputStream();
                                        e.printStackTrace();
                                    }
                                }else {
                                    isRun = false;
                                    mbtye = this.bos.toByteArray();
                                    this.bos = new ByteArrayOutputStream();
                                }
                            }
                            // Parses the last packet of this event; any bytes left in bos are then
                            // dropped.
                            doParse();
                            bos = new ByteArrayOutputStream();
                            mbtye = bos.toByteArray();
                            // Sets interest back to OP_READ, whose value is 1.
                            sk.interestOps(1);
                        }
                        // The selector never clears its selected set itself, so the handled key is
                        // removed here.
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
        if (mbtye.length > 0){
            try{
                ParseUtils parseUtils = new ParseUtils(s_context, mbtye);
                parseUtils.parseBody(listener);
            }catch(BufferUnderflowException e){
                e.printStackTrace();
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void restart() {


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
