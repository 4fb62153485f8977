/*
 * Decodes one received socket frame. The constructor reads a six-byte header (two leading bytes, a
 * short total length, a category byte and a protocol byte) into fields. parseBody then strips
 * those six bytes and routes the body by category and protocol. User replies are handed to the
 * SocketClientListener given to parseBody, list replies fill the shared lists in StaticMember
 * before notifying it, and chat frames are rebroadcast to this app's own package. parseBody
 * depends on category and protocol set by the constructor's parse.
 */
package com.school.communication.Utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.CppBean.CppAddressBean;
import com.school.communication.CppBean.CppClassBean;
import com.school.communication.CppBean.CppCourseBean;
import com.school.communication.client.SocketClientListener;

public class ParseUtils {
    private Context context;
    private byte[] mbytes;
    /**
     * Length declared in the header; parseBody slices the body by mbytes.length, not by this
     * value.
     */
    private int tlen;
    private EnumUtils.Category category;
    private int protocol;
    private SocketClientListener listener;

    /**
     * The header is parsed at once; a frame under six bytes leaves category null, so a later
     * parseBody does nothing.
     */
    public ParseUtils(Context context, byte[] bytes) {
        this.context = context;
        mbytes = bytes;
        parse(mbytes);
    }

    public int getTlen() {
        return tlen;
    }

    public void parseBody(SocketClientListener listener) {
        // Stored before anything else so the per-protocol parsers, which read the field, can
        // report to this listener.
        this.listener = listener;
        int headerLen = 6;
        // A null category covers both short frames and out-of-range category bytes, and returning
        // here keeps mbytes.length - 6 from going negative below.
        if (category == null) {
            return;
        }
        Log.d("dev_alpha", "tlen = " + tlen + " mbytes.length = " + mbytes.length);
        Log.d("dev_alpha", "category = " + category + " protocol = " + protocol);
        // For example, a 38-byte frame yields a 32-byte body, just enough for a login reply.
        byte[] body = new byte[mbytes.length - headerLen];
        for (int index = 0; index < mbytes.length - headerLen; index++) {
            body[index] = mbytes[index + headerLen];
        }
        switch (category) {
            case NM_ERROR:
                parseNMUser(body);
                break;
            case NM_LOGIN:
                parseNMUser(body);
                break;
            case NM_COMMON_INFO:
                parseInfo(body);
                break;
            case NM_CHAT:
            // Chat frames are not decoded here; the raw body travels with the category id and
            // protocol in a broadcast limited to this app's package by setPackage.
            case NM_CHAT_ERROR:
                Intent intent = new Intent();
                intent.setAction("com.school.communicatio.Receiver.SocketResultReceiver");
                intent.setPackage(context.getPackageName());
                intent.putExtra("category",category.get_id());
                intent.putExtra("protocol",protocol);
                intent.putExtra("bytes",body);
                context.sendBroadcast(intent);
                break;
            default:
                break;
        }

    }


    // Header: two leading bytes, total length (short), category, protocol
    private void parse(byte[] bytes) {
        int offset = 0;
        // With fewer than six bytes the fields keep their defaults: tlen 0, category null,
        // protocol 0.
        if (bytes.length < 6) {
            return;
        }
        byte head0 = bytes[offset];
        offset++;
        byte head1 = bytes[offset];
        offset++;
        tlen = StreamUtils.GetShortByStream(bytes, offset);
        offset += 2;
        EnumUtils.Category[] categories = EnumUtils.Category.values();
        // Java bytes are signed, so a byte of 0x85 reads as -123 and the range check turns it into
        // null; otherwise the byte is the ordinal of EnumUtils.Category.
        int categoryIdx = (int) bytes[offset];
        category = (categoryIdx >= 0 && categoryIdx < categories.length) ? categories[categoryIdx] : null;
        offset++;
        // Also signed; negative values are rejected by the bounds checks in parseNMUser and
        // parseInfo.
        protocol = (int) bytes[offset];
        offset++;
    }


    private void parseNMUser(byte[] bytes) {
        EnumUtils.NM_USER_PROTOCOL[] user_protocols = EnumUtils.NM_USER_PROTOCOL.values();
        // protocol is taken as an ordinal of NM_USER_PROTOCOL; an out-of-range value returns
        // without calling the listener.
        if (protocol < 0 || protocol >= user_protocols.length) {
            return;
        }
        EnumUtils.NM_USER_PROTOCOL enum_user_pro = user_protocols[protocol];
        switch (enum_user_pro) {
            case NM_USER_LOGIN_RES:
                parseNM_USER_LOGIN_RES(bytes);
                break;
            case NM_SUER_VERIFY_RES:
                parseNM_SUER_VERIFY_RES(bytes);
                break;
            case NM_USER_PASSWORD_FORGET_RES:
                parseNM_USER_PASSWORD_FORGET_RES(bytes);
                break;
            default:
                break;
        }
    }
    private void parseInfo(byte[] bytes){
        EnumUtils.NM_COMMON_INFORMATION[] common_infos = EnumUtils.NM_COMMON_INFORMATION.values();
        // Same ordinal check as parseNMUser, but against NM_COMMON_INFORMATION.
        if (protocol < 0 || protocol >= common_infos.length) {
            return;
        }
        EnumUtils.NM_COMMON_INFORMATION enum_common_info = common_infos[protocol];
        switch (enum_common_info) {
            case NM_CLASS_LIST_RES:
                parseNM_CLASS_LIST_RES(bytes);
                break;
            case NM_COURSE_LIST_RES:
                parseNM_COURSE_LIST_RES(bytes);
                break;
            case NM_ADDR_LIST_RES:
                parseNM_ADDR_LIST_RES(bytes);
                break;
            default:
                break;
        }
    }


    private void parseNM_USER_LOGIN_RES(byte[] bytes) {
        Log.d("dev_alpha","收到登录返回值real！！！！！");
        // The reply is a four-byte result, a 16-byte ASCII IP, then port, id and type as four-byte
        // ints, 32 bytes in all; a shorter body is dropped with no listener call.
        if (bytes.length < 32) {
            return;
        }
        int len = 0;
        int result = StreamUtils.GetIntByStream(bytes, len);
        Log.d("dev_alpha", "parseNM_USER_LOGIN_RES result = " + result);
        len += 4;
        String _IP = StreamUtils.parseStringByCode(bytes, len, 16, "US-ASCII");
        Log.d("dev_alpha", "parseNM_USER_LOGIN_RES _IP = " + _IP);
        len += 16;
        int _Port = StreamUtils.GetIntByStream(bytes, len);
        Log.d("dev_alpha", "parseNM_USER_LOGIN_RES _Port = " + _Port);
        len += 4;
        int _Id = StreamUtils.GetIntByStream(bytes, len);
        Log.d("dev_alpha", "parseNM_USER_LOGIN_RES _Id = " + _Id);
        len += 4;
        int _Type = StreamUtils.GetIntByStream(bytes, len);
        Log.d("dev_alpha", "parseNM_USER_LOGIN_RES _Type = " + _Type);
        len += 4;

        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("result", result);


            // The saved IP and port come from MainApp's loginUtils, while the parsed _IP and _Port
            // are only logged; id and type come from this reply. commit writes synchronously, so
            // the values are stored before the listener runs.
            SharedPreferences preferences =  context.getSharedPreferences("login",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("_IP",MainApp.theApp.loginUtils.getIP());
            editor.putInt("_Port",MainApp.theApp.loginUtils.getPort());
            editor.putInt("_Id",_Id);
            editor.putInt("_Type",_Type);
            editor.commit();

            listener.OnResult(category, protocol, intent);
            Log.i("dev_gamma","登录");
        }
    }

    private void parseNM_SUER_VERIFY_RES(byte[] bytes) {
        // Only the leading four-byte result is read, and the Intent carries just that value under
        // "result".
        int result = StreamUtils.GetIntByStream(bytes, 0);
        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            listener.OnResult(category, protocol, intent);
        }
    }

    private void parseNM_USER_PASSWORD_FORGET_RES(byte[] bytes) {
        Log.d("dev_beta","收到忘记密码返回值！！！！！");
        int result = StreamUtils.GetIntByStream(bytes, 0);
        Log.d("dev_beta","parseNM_USER_PASSWORD_FORGET_RES result = " + result);
        if (listener != null) {
            Intent intent = new Intent();
            intent.putExtra("result", result);
            listener.OnResult(category, protocol, intent);
        }
    }

    private void parseNM_CLASS_LIST_RES(byte[] bytes) {
        int len = 0;
        // Each record is a four-byte index plus a 64-byte UTF-16LE name, 68 bytes. A count of 10
        // in a 140-byte body is clamped to (140 - 4) / 68 = 2 records.
        int _num = readCount(bytes, 4 + 64);
        len += 4;
        for (int index = 0; index < _num; index++) {
            int _Idx = StreamUtils.GetIntByStream(bytes, len);
            len += 4;
            String _name = StreamUtils.parseStringByCode(bytes, len, 64,"UTF-16LE");
            len += 64;
            CppClassBean bean = new CppClassBean();
            bean.set_Idx(_Idx);
            bean.set_name(_name);
            // The shared static list is appended to and never cleared here, so repeated replies
            // add to earlier entries.
            StaticMember.classlist.add(bean);
        }
        if (listener != null) {
            // The Intent is null; receivers read the decoded entries from StaticMember instead.
            listener.OnResult(category, protocol, null);
        }
    }

    private void parseNM_COURSE_LIST_RES(byte[] bytes) {
        int len = 0;
        // Records are 108 bytes: a four-byte index and a 104-byte UTF-16LE name.
        int _num = readCount(bytes, 4 + 104);
        len += 4;
        for (int index = 0; index < _num; index++) {
            int _Idx = StreamUtils.GetIntByStream(bytes, len);
            len += 4;
            String _name = StreamUtils.parseStringByCode(bytes,len,104,"UTF-16LE");
            len += 104;
            CppCourseBean bean = new CppCourseBean();
            bean.set_Idx(_Idx);
            bean.set_name(_name);
            StaticMember.courselist.add(bean);
        }
        if (listener != null) {
            listener.OnResult(category, protocol, null);
        }
    }

    private void parseNM_ADDR_LIST_RES(byte[] bytes) {
        int len = 0;
        // Records are 176 bytes: province index, 64-byte province name, city index, 104-byte city
        // name.
        int _num = readCount(bytes, 4 + 64 + 4 + 104);
        len += 4;
        for (int index = 0; index < _num; index++) {
            int _provinceIdx = StreamUtils.GetIntByStream(bytes, len);
            len += 4;
            String _provinceName = StreamUtils.parseStringByCode(bytes,len,64,"UTF-16LE");
            len += 64;
            int _cityIdx = StreamUtils.GetIntByStream(bytes, len);
            len += 4;
            String _cityName = StreamUtils.parseStringByCode(bytes,len,104,"UTF-16LE");
            len += 104;

            CppAddressBean bean = new CppAddressBean();
            bean.set_provinceIdx(_provinceIdx);
            bean.set_provinceName(_provinceName);
            bean.set_cityIdx(_cityIdx);
            bean.set_cityName(_cityName);

            StaticMember.addresslist.add(bean);
        }
        if (listener != null) {
            listener.OnResult(category, protocol, null);
        }
    }

    /**
     * Returns 0 for a body under four bytes or a non-positive count. Otherwise it returns the
     * smaller of the declared count and the number of whole records that fit after the count
     * field, so the callers' loops stay inside the array. Example: count 5 in a 542-byte body with
     * 176-byte records gives min(5, 538 / 176 = 3) = 3.
     */
    private static int readCount(byte[] bytes, int recordSize) {
        if (bytes.length < 4) {
            return 0;
        }
        int num = StreamUtils.GetIntByStream(bytes, 0);
        if (num <= 0) {
            return 0;
        }
        return Math.min(num, (bytes.length - 4) / recordSize);
    }


}
