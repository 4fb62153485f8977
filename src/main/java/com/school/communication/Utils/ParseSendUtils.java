/*
 * Builds the byte bodies of outgoing requests. Each static method takes one request bean and
 * writes its fields into a byte array in a fixed order and at fixed widths, using a running index
 * (`length`, or `from` in the receiver list) that moves forward one step for each byte written.
 * Integer fields are encoded with StreamUtils.intToIntBuf, one field with intToShortBuf, and text
 * with StreamUtils.string2ByteBuf. Each text value goes into a fixed-width slot that is
 * zero-padded when the value is short and cut off when it is long. Variable-size trailers such as
 * message content, file bytes or pictures come last, and their lengths are added to the fixed
 * header size when the array is allocated. Both chat-message builders also read MainApp.theApp, so
 * that shared state must be set before they are called.
 */
package com.school.communication.Utils;

import android.util.Log;

import com.mc.huangjingcloud.MainApp;
import com.school.communication.Bean.LoginReqBean;
import com.school.communication.Bean.MoreMasBean;
import com.school.communication.CppBean.CppAddFriendC2ToSvrBean;
import com.school.communication.CppBean.CppClassDynamicsBean;
import com.school.communication.CppBean.CppDeleteFriendBean;
import com.school.communication.CppBean.CppFeedBackBean;
import com.school.communication.CppBean.CppForgetPwdBean;
import com.school.communication.CppBean.CppGetClassTrendsDetailsReq;
import com.school.communication.CppBean.CppGetGroupListReq;
import com.school.communication.CppBean.CppGetGroupMemberListReq;
import com.school.communication.CppBean.CppGetNewsOrTrendsListReq;
import com.school.communication.CppBean.CppGetPersonInfoBean;
import com.school.communication.CppBean.CppLoginBean;
import com.school.communication.CppBean.CppLoginMainBean;
import com.school.communication.CppBean.CppModifyClassBean;
import com.school.communication.CppBean.CppModifyCourse;
import com.school.communication.CppBean.CppModifyEmail;
import com.school.communication.CppBean.CppModifyName;
import com.school.communication.CppBean.CppModifyPwdBean;
import com.school.communication.CppBean.CppModifyStudentClassBean;
import com.school.communication.CppBean.CppRegisterBean;
import com.school.communication.CppBean.CppSendMsgBean;
import com.school.communication.CppBean.CppShieldGroup;
import com.school.communication.CppBean.CppUserHeadBean;

/**
 * @description:解析发送数据
 */
public class ParseSendUtils {
    /**
     * 获取账号密码字节流
     * @param bean
     * @return
     */
    public static byte[] getLoginMainByte(CppLoginMainBean bean){
        // Writes a 12-byte phone slot and then a 26-byte password slot, 38 bytes in all. The array
        // is allocated at 42 bytes, so its last four bytes are never written and stay zero. Phone
        // comes before password here, while getSendByte(CppLoginMainBean) writes userType, then
        // password, then phone.
        byte[] bytes = new byte[42];
        int length = 0;
        byte[] phone = StreamUtils.string2ByteBuf(bean.getPhone(), 1);
        // Fixed-width copy rule used throughout the class. A source shorter than the slot is
        // copied and then padded with 0x00 up to the width. A source of the same length or longer
        // has only its first width bytes copied, so there is no trailing zero and the extra bytes
        // are dropped. For example, an 11-byte phone fills offsets 0 to 10 and 0x00 goes to offset
        // 11. A 14-byte phone keeps only its first 12 bytes.
        for (int i = 0;i < 12;i++){
            if (phone.length < 12){
                if (i < phone.length){
                    bytes[length] = phone[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = phone[i];
                length ++;
            }
        }
        // The password slot starts at offset 12, right after the phone slot, and ends at offset
        // 37. It follows the same pad-or-truncate rule with a width of 26.
        byte[] pwd = StreamUtils.string2ByteBuf(bean.getPassword(), 1);
        for (int i = 0;i < 26;i++){
            if (pwd.length < 26){
                if (i < pwd.length){
                    bytes[length] = pwd[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = pwd[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * Builds a chat-message record: a 269-byte header followed by the encoded content. Assuming
     * each int takes 4 bytes, as the allocation does, the header is: sender idx (4), a 101-byte
     * slot, a 102-byte sender-name slot, a 32-byte date slot, six ints (24) and a 6-byte format
     * slot. That gives 4+101+102+32+24+6 = 269, written below as 259+4+6. Example: 10 bytes of
     * content give a 279-byte array with the content starting at offset 269.
     */
    public static byte[] getSendByte(CppSendMsgBean bean){
        // The content is encoded before the array is allocated because its byte length sets both
        // the array size and the size field written further down.
        byte[] content = StreamUtils.string2ByteBuf(bean.get_content(), 0);
        byte[] bytes = new byte[259+4+6+content.length];
        int length = 0;

        // The bean's idx fills offsets 0 to 3 and comes before every text slot.
        byte[] warn = StreamUtils.intToIntBuf(bean.get_idx());
        for (int i = 0;i < warn.length;i++){
            bytes[length] = warn[i];
            length ++;
        }

        // This slot is filled from the application-wide MainApp.theApp.imgUrl, not from the bean,
        // so that value must be set beforehand. It is padded or cut to 101 bytes starting at
        // offset 4.
        byte[] toke = StreamUtils.string2ByteBuf(MainApp.theApp.imgUrl, 1);
        for (int i = 0;i < 101;i++){
            if (toke.length < 101){
                if (i < toke.length){
                    bytes[length] = toke[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = toke[i];
                length ++;
            }
        }

        // The sender name comes from the bean and is encoded with flag 0, while the date and
        // format slots use flag 1. The slot is 102 bytes wide and starts at offset 105.
        byte[] sendername = StreamUtils.string2ByteBuf(bean.get_name(), 0);
        for (int i = 0;i < 102;i++){
            if (sendername.length < 102){
                if (i < sendername.length){
                    bytes[length] = sendername[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = sendername[i];
                length ++;
            }
        }

        // The date slot is 32 bytes wide and starts at offset 207 (4+101+102).
        byte[] date = StreamUtils.string2ByteBuf(bean.get_date(), 1);
        for (int i = 0;i < 32;i++){
            if (date.length < 32){
                if (i < date.length){
                    bytes[length] = date[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = date[i];
                length ++;
            }
        }

        // targetType and targetIdx follow at offsets 239 and 243.
        byte[] targetype = StreamUtils.intToIntBuf(bean.get_targetType());
        for (int i = 0;i < targetype.length;i++){
            bytes[length] = targetype[i];
            length ++;
        }

        byte[] targeid = StreamUtils.intToIntBuf(bean.get_targetIdx());
        for (int i = 0;i < targeid.length;i++){
            bytes[length] = targeid[i];
            length ++;
        }

        // contentType comes next at offset 247, then the size field at 251 and messageType at 255.
        byte[] contentType = StreamUtils.intToIntBuf(bean.get_contentType());
        for (int i = 0;i < contentType.length;i++){
            bytes[length] = contentType[i];
            length ++;
        }
        // The size field holds the byte count of the encoded content, so it always equals the
        // length of the trailer appended at the end.
        byte[] size = StreamUtils.intToIntBuf(content.length);
        for (int i = 0;i < size.length;i++){
            bytes[length] = size[i];
            length ++;
        }

        byte[] messageType = StreamUtils.intToIntBuf(bean.get_messageType());
        for (int i = 0;i < messageType.length;i++){
            bytes[length] = messageType[i];
            length ++;
        }

        // fileLength is copied from the bean as it is and is not compared with the content length.
        // It fills offsets 259 to 262.
        byte[] fileLength = StreamUtils.intToIntBuf(bean.get_fileLength());
            for (int i = 0;i < fileLength.length;i++){
                bytes[length] = fileLength[i];
                length ++;
            }

        // The format slot is 6 bytes at offset 263 and completes the 269-byte header.
        byte[] fileformat = StreamUtils.string2ByteBuf(bean.get_fileformat(), 1);
        for (int i = 0;i < 6;i++){
            if (fileformat.length < 6){
                if (i < fileformat.length){
                    bytes[length] = fileformat[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = fileformat[i];
                length ++;
            }
        }

        // The content trailer fills the rest of the array exactly, because its length was added
        // when the array was allocated.
        for (int i = 0;i < content.length;i++){
            bytes[length] = content[i];
            length ++;
        }

        return bytes;
    }

    /**
     * Uses the same 269-byte header layout as the content-based builder, with the caller's raw
     * bytes fbyte as the trailer. The size field is fbyte.length and the fileLength field is the
     * caller's filelen, so the two values need not match. The sender name comes from
     * MainApp.theApp.mLoginUtils instead of the bean.
     */
    public static byte[] getSendByte(CppSendMsgBean bean,byte[] fbyte,int filelen){
        byte[] bytes = new byte[259+4+6+fbyte.length];
        int length = 0;

        byte[] warn = StreamUtils.intToIntBuf(bean.get_idx());
        for (int i = 0;i < warn.length;i++){
            bytes[length] = warn[i];
            length ++;
        }
        // Debug logs: tag "devone" records the message idx before the header is built, and tag
        // "devtwo" at the end records the total bytes written, which equals 269 + fbyte.length.
        Log.d("devone","发送图片消息"+bean.get_idx());

        byte[] toke = StreamUtils.string2ByteBuf(MainApp.theApp.imgUrl, 1);
        for (int i = 0;i < 101;i++){
            if (toke.length < 101){
                if (i < toke.length){
                    bytes[length] = toke[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = toke[i];
                length ++;
            }
        }

        // The sender name is read from MainApp.theApp.mLoginUtils.getUserName(), so that object
        // must exist when this runs. Any name held in the bean is not used by this overload.
        byte[] sendername = StreamUtils.string2ByteBuf(MainApp.theApp.mLoginUtils.getUserName(), 0);
        for (int i = 0;i < 102;i++){
            if (sendername.length < 102){
                if (i < sendername.length){
                    bytes[length] = sendername[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = sendername[i];
                length ++;
            }
        }

        byte[] date = StreamUtils.string2ByteBuf(bean.get_date(), 1);
        for (int i = 0;i < 32;i++){
            if (date.length < 32){
                if (i < date.length){
                    bytes[length] = date[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = date[i];
                length ++;
            }
        }

        byte[] targetype = StreamUtils.intToIntBuf(bean.get_targetType());
        for (int i = 0;i < targetype.length;i++){
            bytes[length] = targetype[i];
            length ++;
        }

        byte[] targeid = StreamUtils.intToIntBuf(bean.get_targetIdx());
        for (int i = 0;i < targeid.length;i++){
            bytes[length] = targeid[i];
            length ++;
        }

        byte[] contentType = StreamUtils.intToIntBuf(bean.get_contentType());
        for (int i = 0;i < contentType.length;i++){
            bytes[length] = contentType[i];
            length ++;
        }
        // The size field is the length of fbyte, which is also the length of the trailer. The
        // fileLength field two steps later carries filelen instead.
        byte[] size = StreamUtils.intToIntBuf(fbyte.length);
        for (int i = 0;i < size.length;i++){
            bytes[length] = size[i];
            length ++;
        }

        byte[] messageType = StreamUtils.intToIntBuf(bean.get_messageType());
        for (int i = 0;i < messageType.length;i++){
            bytes[length] = messageType[i];
            length ++;
        }

        // filelen is written unchanged. Nothing here checks it against fbyte.length.
        byte[] fileLength = StreamUtils.intToIntBuf(filelen);
        for (int i = 0;i < fileLength.length;i++){
            bytes[length] = fileLength[i];
            length ++;
        }

        byte[] fileformat = StreamUtils.string2ByteBuf(bean.get_fileformat(), 1);
        for (int i = 0;i < 6;i++){
            if (fileformat.length < 6){
                if (i < fileformat.length){
                    bytes[length] = fileformat[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = fileformat[i];
                length ++;
            }
        }

        // The caller's bytes are appended last with no encoding. They fill offsets 269 up to the
        // end of the array.
        for (int i = 0;i < fbyte.length;i++){
            bytes[length] = fbyte[i];
            length ++;
        }
        Log.d("devtwo","发送图片消息"+length);
        return bytes;
    }

    /**
     * @description 注册账号
     * @param bean  注册内容
     * @return 注册bytes
     */
    public static byte[] getRegisterByte(CppRegisterBean bean){
        // A 191-byte registration record: type, a 26-byte password slot, a 12-byte phone slot, a
        // 31-byte email slot and a 102-byte name slot, then the address1, address2, class and
        // relation ints (4+26+12+31+102+16 = 191). Unlike getSendByte(CppRegisterBean), it has no
        // course field, it encodes the name with flag 1, and its name slot is half as wide.
        byte[] bytes = new byte[191];
        int length = 0;
        byte[] type = StreamUtils.intToIntBuf(bean.get_type());
        for (int i = 0;i < type.length;i++){
            bytes[length] = type[i];
            length ++;
        }

        // The password occupies offsets 4 to 29 under the same pad-or-truncate rule as the other
        // fixed slots.
        byte[] password = StreamUtils.string2ByteBuf(bean.get_password(), 1);
        for (int i = 0;i < 26;i++){
            if (password.length < 26){
                if (i < password.length){
                    bytes[length] = password[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = password[i];
                length ++;
            }
        }

        byte[] phone = StreamUtils.string2ByteBuf(bean.get_phone(), 1);
        for (int i = 0;i < 12;i++){
            if (phone.length < 12){
                if (i < phone.length){
                    bytes[length] = phone[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = phone[i];
                length ++;
            }
        }

        // The email slot is 31 bytes wide and starts at offset 42.
        byte[] mail = StreamUtils.string2ByteBuf(bean.get_email(), 1);
        for (int i = 0;i < 31;i++){
            if (mail.length < 31){
                if (i < mail.length){
                    bytes[length] = mail[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = mail[i];
                length ++;
            }
        }

        // The name slot is 102 bytes wide and starts at offset 73, so the four trailing ints begin
        // at offset 175.
        byte[] name = StreamUtils.string2ByteBuf(bean.get_name(), 1);
        for (int i = 0;i < 102;i++){
            if (name.length < 102){
                if (i < name.length){
                    bytes[length] = name[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = name[i];
                length ++;
            }
        }

        byte[] add1 = StreamUtils.intToIntBuf(bean.get_address1());
        for (int i = 0;i < add1.length;i++){
            bytes[length] = add1[i];
            length ++;
        }

        byte[] add2 = StreamUtils.intToIntBuf(bean.get_address2());
        for (int i = 0;i < add2.length;i++){
            bytes[length] = add2[i];
            length ++;
        }

        byte[] cla = StreamUtils.intToIntBuf(bean.get_class());
        for (int i = 0;i < cla.length;i++){
            bytes[length] = cla[i];
            length ++;
        }

        byte[] rel = StreamUtils.intToIntBuf(bean.get_relation());
        for (int i = 0;i < rel.length;i++){
            bytes[length] = rel[i];
            length ++;
        }

        return bytes;
    }
    /**
     * A 20-byte login record: a 12-byte phone slot, then the userId and userType ints at offsets
     * 12 and 16.
     */
    public static byte[] getLoginByte(CppLoginBean bean){
        byte[] bytes = new byte[20];
        int length = 0;
        byte[] phone = StreamUtils.string2ByteBuf(bean.getPhone(), 1);
        for (int i = 0;i < 12;i++){
            if (phone.length < 12){
                if (i < phone.length){
                    bytes[length] = phone[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = phone[i];
                length ++;
            }
        }
        byte[] userId = StreamUtils.intToIntBuf(bean.getUserId());
        for (int i = 0;i < userId.length;i++){
            bytes[length] = userId[i];
            length ++;
        }
        byte[] userType = StreamUtils.intToIntBuf(bean.getUserType());
        for (int i = 0;i < userType.length;i++){
            bytes[length] = userType[i];
            length ++;
        }

        return bytes;
    }
    /**
     * A 102-byte login request made of two 51-byte slots: the bean's get_name() value first, then
     * its password at offset 51. The local variable `phone` holds that name value.
     */
    public static byte[] getSendLoginByte(LoginReqBean bean){
        byte[] bytes = new byte[102];
        int length = 0;
        byte[] phone = StreamUtils.string2ByteBuf(bean.get_name(), 1);
        for (int i = 0;i < 51;i++){
            if (phone.length < 51){
                if (i < phone.length){
                    bytes[length] = phone[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = phone[i];
                length ++;
            }
        }
        // The password slot starts at offset 51 and is padded or cut to 51 bytes. A password of 51
        // bytes or more therefore leaves no trailing zero.
        byte[] pwd = StreamUtils.string2ByteBuf(bean.get_pwd(), 1);
        for (int i = 0;i < 51;i++){
            if (pwd.length < 51){
                if (i < pwd.length){
                    bytes[length] = pwd[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = pwd[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * A 42-byte login record: a userType int, a 26-byte password slot and a 12-byte phone slot
     * (4+26+12 = 42). The local variable is named userId, but the value written is getUserType().
     */
    public static byte[] getSendByte(CppLoginMainBean bean){
        byte[] bytes = new byte[42];
        int length = 0;
        byte[] userId = StreamUtils.intToIntBuf(bean.getUserType());
        for (int i = 0;i < userId.length;i++){
            bytes[length] = userId[i];
            length ++;
        }
        byte[] pwd = StreamUtils.string2ByteBuf(bean.getPassword(), 1);
        for (int i = 0;i < 26;i++){
            if (pwd.length < 26){
                if (i < pwd.length){
                    bytes[length] = pwd[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = pwd[i];
                length ++;
            }
        }
        byte[] phone = StreamUtils.string2ByteBuf(bean.getPhone(), 1);
        for (int i = 0;i < 12;i++){
            if (phone.length < 12){
                if (i < phone.length){
                    bytes[length] = phone[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = phone[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * A 297-byte registration record: type, a 26-byte password slot, a 12-byte phone slot, a
     * 31-byte email slot and a 204-byte name slot encoded with flag 0. Five ints follow: address1,
     * address2, class, course and relation. Total: 4+26+12+31+204+20 = 297.
     */
    public static byte[] getSendByte(CppRegisterBean bean){
        byte[] bytes = new byte[297];
        int length = 0;
        byte[] type = StreamUtils.intToIntBuf(bean.get_type());
        for (int i = 0;i < type.length;i++){
            bytes[length] = type[i];
            length ++;
        }
        byte[] password = StreamUtils.string2ByteBuf(bean.get_password(), 1);
        for (int i = 0;i < 26;i++){
            if (password.length < 26){
                if (i < password.length){
                    bytes[length] = password[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = password[i];
                length ++;
            }
        }
        byte[] phone = StreamUtils.string2ByteBuf(bean.get_phone(), 1);
        for (int i = 0;i < 12;i++){
            if (phone.length < 12){
                if (i < phone.length){
                    bytes[length] = phone[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = phone[i];
                length ++;
            }
        }
        byte[] mail = StreamUtils.string2ByteBuf(bean.get_email(), 1);
        for (int i = 0;i < 31;i++){
            if (mail.length < 31){
                if (i < mail.length){
                    bytes[length] = mail[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = mail[i];
                length ++;
            }
        }
        // The name slot starts at offset 73 and is 204 bytes wide, so the five ints begin at
        // offset 277.
        byte[] name = StreamUtils.string2ByteBuf(bean.get_name(), 0);
        for (int i = 0;i < 204;i++){
            if (name.length < 204){
                if (i < name.length){
                    bytes[length] = name[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = name[i];
                length ++;
            }
        }
        byte[] address1 = StreamUtils.intToIntBuf(bean.get_address1());
        for (int i = 0;i < address1.length;i++){
            bytes[length] = address1[i];
            length ++;
        }
        byte[] address2 = StreamUtils.intToIntBuf(bean.get_address2());
        for (int i = 0;i < address2.length;i++){
            bytes[length] = address2[i];
            length ++;
        }
        byte[] classIdx = StreamUtils.intToIntBuf(bean.get_class());
        for (int i = 0;i < classIdx.length;i++){
            bytes[length] = classIdx[i];
            length ++;
        }
        byte[] courseIdx = StreamUtils.intToIntBuf(bean.get_course());
        for (int i = 0;i < courseIdx.length;i++){
            bytes[length] = courseIdx[i];
            length ++;
        }
        byte[] relation = StreamUtils.intToIntBuf(bean.get_relation());
        for (int i = 0;i < relation.length;i++){
            bytes[length] = relation[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 20 bytes: the caller's own idx, the target idx, then a 12-byte phone slot at offset 8.
     */
    public static byte[] getSendByte(CppGetPersonInfoBean bean){
        byte[] bytes = new byte[20];
        int length = 0;
        byte[] myidx = StreamUtils.intToIntBuf(bean.get_myselfIdx());
        for (int i = 0;i < myidx.length;i++){
            bytes[length] = myidx[i];
            length ++;
        }
        byte[] idx = StreamUtils.intToIntBuf(bean.get_targetIdx());
        for (int i = 0;i < idx.length;i++){
            bytes[length] = idx[i];
            length ++;
        }
        byte[] tel = StreamUtils.string2ByteBuf(bean.get_tel(), 1);
        for (int i = 0;i < 12;i++){
            if (tel.length < 12){
                if (i < tel.length){
                    bytes[length] = tel[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = tel[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * Two ints, the caller's idx and then the target idx, fill all 8 bytes.
     */
    public static byte[] getSendByte(CppDeleteFriendBean bean){
        byte[] bytes = new byte[8];
        int length = 0;
        byte[] idx = StreamUtils.intToIntBuf(bean.get_idx());
        for (int i = 0;i < idx.length;i++){
            bytes[length] = idx[i];
            length ++;
        }
        byte[] targetIdx = StreamUtils.intToIntBuf(bean.get_targetIdx());
        for (int i = 0;i < targetIdx.length;i++){
            bytes[length] = targetIdx[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 9 bytes: one agree byte first, then the idx and targetIdx ints at offsets 1 and 5.
     */
    public static byte[] getSendByte(CppAddFriendC2ToSvrBean bean){
        byte[] bytes = new byte[9];
        int length = 0;
        byte[] agree = new byte[1];
        // The cast keeps only the low 8 bits of get_is_agree(). For example, 1 becomes 0x01 and
        // 256 becomes 0x00.
        agree[0] = (byte)bean.get_is_agree();
        bytes[length] = agree[0];
        length ++;
        byte[] idx = StreamUtils.intToIntBuf(bean.get_idx());
        for (int i = 0;i < idx.length;i++){
            bytes[length] = idx[i];
            length ++;
        }
        byte[] targetIdx = StreamUtils.intToIntBuf(bean.get_targetIdx());
        for (int i = 0;i < targetIdx.length;i++){
            bytes[length] = targetIdx[i];
            length ++;
        }
        return bytes;
    }

    /**
     * Allocates 34 bytes but writes only the user id and the 26-byte old-password slot (30 bytes),
     * so the last four bytes stay zero.
     */
    public static byte[] getSendByte(CppModifyPwdBean bean ){
        byte[] bytes = new byte[34];
        int length = 0;
        byte[] idx = StreamUtils.intToIntBuf(bean.getUserId());
        for (int i = 0;i < idx.length;i++){
            bytes[length] = idx[i];
            length ++;
        }
        byte[] pwd = StreamUtils.string2ByteBuf(bean.getOld_pwd(), 1);
        for (int i = 0;i < 26;i++){
            if (pwd.length < 26){
                if (i < pwd.length){
                    bytes[length] = pwd[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = pwd[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * Allocates 34 bytes but writes only the user idx and a 12-byte phone slot at offset 4. That
     * is 16 bytes, so offsets 16 to 33 stay zero.
     */
    public static byte[] getSendByte(CppForgetPwdBean bean){
        byte[] bytes = new byte[34];
        int length = 0;
        byte[] idx = StreamUtils.intToIntBuf(bean.getUserIdx());
        for (int i = 0;i < idx.length;i++){
            bytes[length] = idx[i];
            length ++;
        }
        // The local variable named pwd holds the phone number here.
        byte[] pwd = StreamUtils.string2ByteBuf(bean.getPhoneNum(), 1);
        for (int i = 0;i < 12;i++){
            if (pwd.length < 12){
                if (i < pwd.length){
                    bytes[length] = pwd[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = pwd[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * A 210-byte feedback record: the user id, then a 202-byte suggestion slot. 206 bytes are
     * written and the last four stay zero. A suggestion longer than 202 encoded bytes is cut off
     * at that width.
     */
    public static byte[] getSendByte(CppFeedBackBean bean){
        byte[] bytes = new byte[210];
        int length = 0;
        byte[] idx = StreamUtils.intToIntBuf(bean.getUserId());
        for (int i = 0;i < idx.length;i++){
            bytes[length] = idx[i];
            length ++;
        }
        byte[] pwd = StreamUtils.string2ByteBuf(bean.getSuggestion(), 1);
        for (int i = 0;i < 202;i++){
            if (pwd.length < 202){
                if (i < pwd.length){
                    bytes[length] = pwd[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = pwd[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * Avatar upload: a 22-byte header made of the userIdx, state, filesize and streamlen ints and
     * a 6-byte format slot, followed by the image bytes. getBytes() is called once to size the
     * array and again for the copy, so both calls must return arrays of the same length.
     */
    public static byte[] getSendByte(CppUserHeadBean bean){
        byte[] bytes = new byte[22+bean.getBytes().length];
        int length = 0;
        byte[] idx = StreamUtils.intToIntBuf(bean.getUserIdx());
        for (int i = 0;i < idx.length;i++){
            bytes[length] = idx[i];
            length ++;
        }
        byte[] state = StreamUtils.intToIntBuf(bean.getmState());
        for (int i = 0;i < state.length;i++){
            bytes[length] = state[i];
            length ++;
        }
        // filesize and streamlen are written as the bean supplies them. Neither is computed from
        // the image array.
        byte[] filesize = StreamUtils.intToIntBuf(bean.getFilesize());
        for (int i = 0;i < filesize.length;i ++){
            bytes[length] = filesize[i];
            length ++;
        }
        byte[] streamlen = StreamUtils.intToIntBuf(bean.getStreamlen());
        for (int i = 0;i < streamlen.length;i ++){
            bytes[length] = streamlen[i];
            length ++;
        }
        // The format slot sits at offsets 16 to 21, and the image bytes start at offset 22.
        byte[] format = StreamUtils.string2ByteBuf(bean.getFormat(), 1);
        for (int i = 0;i <6;i++){
            if (format.length < 6){
                if (i < format.length){
                    bytes[length] = format[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = format[i];
                length ++;
            }
        }
        byte[] pic = bean.getBytes();
        for (int j = 0;j < pic.length;j ++){
            bytes[length] = pic[j];
            length ++;
        }
        return bytes;
    }

    /**
     * 6 bytes: type is encoded with intToShortBuf into the first two bytes, as the allocation
     * assumes, and the userIdx int follows at offset 2.
     */
    public static byte[] getSendByte(CppGetNewsOrTrendsListReq bean){
        byte[] bytes = new byte[6];
        int length = 0;
        byte[] type = StreamUtils.intToShortBuf(bean.get_type());
        for (int i = 0;i < type.length;i++){
            bytes[length] = type[i];
            length ++;
        }
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i++){
            bytes[length] = userIdx[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 8 bytes: the userIdx int, then the trends int.
     */
    public static byte[] getSendByte(CppGetClassTrendsDetailsReq bean){
        byte[] bytes = new byte[8];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] trends = StreamUtils.intToIntBuf(bean.get_trends());
        for (int i = 0;i < trends.length;i++){
            bytes[length] = trends[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 212 bytes: userIdx, userType, then a 204-byte name slot encoded with flag 0, the same width
     * and flag used for the name in getSendByte(CppRegisterBean).
     */
    public static byte[] getSendByte(CppModifyName bean){
        byte[] bytes = new byte[212];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i ++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] userType = StreamUtils.intToIntBuf(bean.get_userType());
        for (int i = 0;i < userType.length;i++){
            bytes[length] = userType[i];
            length++;
        }
        byte[] newName = StreamUtils.string2ByteBuf(bean.get_newName(), 0);
        for (int i = 0;i < 204;i++){
            if (newName.length < 204){
                if (i < newName.length){
                    bytes[length] = newName[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = newName[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * The record holds the three 4-byte header fields plus 4 bytes per course ID, and is never
     * shorter than 16 bytes. get_newCourseID must hold at least get_newModifyNum entries;
     * otherwise the reads run past the list. With a count of 0, the last 4 bytes stay 0.
     */
    public static byte[] getSendByte(CppModifyCourse bean){
        // Example: three course IDs give max(16, 24) = 24 bytes, and the header plus the IDs fill
        // them exactly. One ID gives 16 bytes, also filled exactly.
        byte[] bytes = new byte[Math.max(16, 12 + 4 * bean.get_newModifyNum())];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i ++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] userType = StreamUtils.intToIntBuf(bean.get_userType());
        for (int i = 0;i < userType.length;i++){
            bytes[length] = userType[i];
            length++;
        }
        byte[] newModifyNum = StreamUtils.intToIntBuf(bean.get_newModifyNum());
        for (int i = 0;i < newModifyNum.length;i++){
            bytes[length] = newModifyNum[i];
            length++;
        }
        // The loop bound is the same get_newModifyNum() value that sized the array, so the IDs end
        // exactly at its end. Any list entries beyond that count are not sent.
        for (int i = 0;i < bean.get_newModifyNum();i++){
            byte[] newCourseID = StreamUtils.intToIntBuf(bean.get_newCourseID().get(i));
            for (int j = 0;j < newCourseID.length;j++){
                bytes[length] = newCourseID[j];
                length++;
            }
        }
        return bytes;
    }

    /**
     * 35 bytes: userIdx, then a 31-byte email slot, the same email width used in the registration
     * records.
     */
    public static byte[] getSendByte(CppModifyEmail bean){
        byte[] bytes = new byte[35];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.getUseridx());
        for (int i = 0;i < userIdx.length;i ++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] mail = StreamUtils.string2ByteBuf(bean.getMailAddr(), 1);
        for (int i = 0;i < 31;i++){
            if (mail.length < 31){
                if (i < mail.length){
                    bytes[length] = mail[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = mail[i];
                length ++;
            }
        }
        return bytes;
    }

    /**
     * A class-post record: a 4102-byte header followed by the picture bytes. Header: the userID,
     * userType and msgType ints (12 bytes), a 60-byte classID slot, a 4004-byte content slot
     * encoded with flag 0, five image ints (20 bytes) and a 6-byte imgFormat slot. Total:
     * 12+60+4004+20+6 = 4102.
     */
    public static byte[] getSendByte(CppClassDynamicsBean bean){
        byte[] bytes = new byte[4102+bean.getPicture().length];
        int length = 0;
        byte[] userID = StreamUtils.intToIntBuf(bean.getUserID());
        for (int i = 0;i < userID.length;i++){
            bytes[length] = userID[i];
            length ++;
        }
        byte[] userType = StreamUtils.intToIntBuf(bean.getUserType());
        for (int i = 0;i < userType.length;i ++){
            bytes[length] =userType[i];
            length ++;
        }
        byte[] msgType = StreamUtils.intToIntBuf(bean.getMsgType());
        for (int i = 0;i < msgType.length;i++){
            bytes[length] = msgType[i];
            length ++;
        }
        // classID is a string here. It is padded or cut to 60 bytes starting at offset 12.
        byte[] classID = StreamUtils.string2ByteBuf(bean.getClassID(), 1);
        for (int i = 0;i < 60;i ++){
            if (classID.length < 60){
                if (i < classID.length){
                    bytes[length] = classID[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = classID[i];
                length ++;
            }
        }
        // The content slot is a fixed 4004 bytes starting at offset 72. Longer text is cut off and
        // does not make the record grow.
        byte[] content = StreamUtils.string2ByteBuf(bean.getContent(), 0);
        for (int i = 0;i < 4004;i++){
            if (content.length < 4004){
                if (i < content.length){
                    bytes[length] = content[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = content[i];
                length ++;
            }
        }
        // Five ints start at offset 4076: msgState, imgBegin, imgIndex, imgSize and imgStream. The
        // format slot follows at offset 4096.
        byte[] msgState = StreamUtils.intToIntBuf(bean.getMsgState());
        for (int i = 0;i < msgState.length;i++){
            bytes[length] = msgState[i];
            length ++;
        }
        byte[] imgBegin = StreamUtils.intToIntBuf(bean.getImgBegin());
        for (int i = 0;i < imgBegin.length;i++){
            bytes[length] = imgBegin[i];
            length ++;
        }
        byte[] imgIndex = StreamUtils.intToIntBuf(bean.getImgIndex());
        for (int i = 0;i < imgIndex.length;i++){
            bytes[length] = imgIndex[i];
            length ++;
        }
        byte[] imgSize = StreamUtils.intToIntBuf(bean.getImgSize());
        for (int i = 0;i < imgSize.length;i++){
            bytes[length] = imgSize[i];
            length ++;
        }
        byte[] imgStream = StreamUtils.intToIntBuf(bean.getImgStream());
        for (int i = 0;i < imgStream.length;i++){
            bytes[length] = imgStream[i];
            length ++;
        }
        byte[] imgFormat = StreamUtils.string2ByteBuf(bean.getImgFormat(), 1);
        for (int i = 0;i < 6;i ++){
            if (imgFormat.length < 6){
                if (i < imgFormat.length){
                    bytes[length] = imgFormat[i];
                    length ++;
                }else {
                    bytes[length] = 0x00;
                    length ++;
                }
            }else {
                bytes[length] = imgFormat[i];
                length ++;
            }
        }
        // The picture trailer starts at offset 4102. getPicture() was also read to size the array,
        // so it must return an array of the same length both times.
        byte[] picture = bean.getPicture();
        for (int i = 0;i < picture.length;i ++){
            bytes[length] = picture[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 8 bytes: the userIdx int, then the groupIdx int.
     */
    public static byte[] getSendByte(CppGetGroupMemberListReq bean) {
        byte[] bytes = new byte[8];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] groupix = StreamUtils.intToIntBuf(bean.get_groupIdx());
        for (int i = 0;i < groupix.length;i++){
            bytes[length] = groupix[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 8 bytes: userIdx, then userType. The size matches the group-member request, but the second
     * field differs.
     */
    public static byte[] getSendByte(CppGetGroupListReq bean){
        byte[] bytes = new byte[8];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] userType = StreamUtils.intToIntBuf(bean.get_userType());
        for (int i = 0;i < userType.length;i++){
            bytes[length] = userType[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 28 bytes: userID, userType, then five 4-byte class slots starting at offset 8.
     */
    public static byte[] getSendByte(CppModifyClassBean bean){
        byte[] bytes = new byte[28];
        int length = 0;
        byte[] userID = StreamUtils.intToIntBuf(bean.getUserID());
        for (int i = 0;i < userID.length;i ++){
            bytes[length] = userID[i];
            length ++;
        }
        byte[] userType = StreamUtils.intToIntBuf(bean.getUserType());
        for (int i = 0;i < userType.length;i ++){
            bytes[length] = userType[i];
            length ++;
        }
        // five class slots, unused ones zero-filled
        for (int i = 0;i < 5;i++){
            // Only the first five entries of getClassID() are sent, and any further entries are
            // ignored. For example, two IDs fill offsets 8 to 15 and the remaining three slots get
            // zeros.
            if (i < bean.getClassID().size()){
                byte[] classID = StreamUtils.intToIntBuf(bean.getClassID().get(i));
                for (int j = 0;j < classID.length;j ++){
                    bytes[length] = classID[j];
                    length ++;
                }
            }else {
                for (int j = 0;j < 4;j++){
                    bytes[length] = 0;
                    length ++;
                }
            }
        }
        return bytes;
    }

    /**
     * 发送ID，int
     * @return
     */
    public static byte[] getSendByte(int id){
        // The body is only the given id, encoded into a 4-byte array.
        byte[] bytes = new byte[4];
        int length = 0;
        byte[] userID = StreamUtils.intToIntBuf(id);
        for (int i = 0;i < userID.length;i++){
            bytes[length] = userID[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 12 bytes: userIdx, groupIdx and operator, in that order.
     */
    public static byte[] getSendByte(CppShieldGroup bean){
        byte[] bytes = new byte[12];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] groupIdx = StreamUtils.intToIntBuf(bean.get_groupIdx());
        for (int i = 0;i < groupIdx.length;i++){
            bytes[length] = groupIdx[i];
            length ++;
        }
        byte[] operators = StreamUtils.intToIntBuf(bean.get_operator());
        for (int i = 0;i < operators.length;i++){
            bytes[length] = operators[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 12 bytes: userIdx, groupIdx and pagesIdx, in that order.
     */
    public static byte[] getSendByte(MoreMasBean bean){
        byte[] bytes = new byte[12];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.getUserIdx());
        for (int i = 0;i < userIdx.length;i++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] groupIdx = StreamUtils.intToIntBuf(bean.getGroupIdx());
        for (int i = 0;i < groupIdx.length;i++){
            bytes[length] = groupIdx[i];
            length ++;
        }
        byte[] pagesIdx = StreamUtils.intToIntBuf(bean.getPagesIdx());
        for (int i = 0;i < pagesIdx.length;i++){
            bytes[length] = pagesIdx[i];
            length ++;
        }
        return bytes;
    }

    /**
     * 12 bytes: userIdx, childIdx and newClassIdx, in that order.
     */
    public static byte[] getSendByte(CppModifyStudentClassBean bean){
        byte[] bytes = new byte[12];
        int length = 0;
        byte[] userIdx = StreamUtils.intToIntBuf(bean.get_userIdx());
        for (int i = 0;i < userIdx.length;i++){
            bytes[length] = userIdx[i];
            length ++;
        }
        byte[] childIdx = StreamUtils.intToIntBuf(bean.get_childIdx());
        for (int i = 0;i < childIdx.length;i++){
            bytes[length] = childIdx[i];
            length ++;
        }
        byte[] newClassIdx = StreamUtils.intToIntBuf(bean.get_newClassIdx());
        for (int i = 0;i < newClassIdx.length;i++){
            bytes[length] = newClassIdx[i];
            length ++;
        }
        return bytes;
    }

    /**
     * A fixed 200-byte receiver list with room for 50 ids, packed in array order. No count is
     * written, and unused slots stay zero; for example, three receivers fill offsets 0 to 11. More
     * than 50 ids would run past the array and throw ArrayIndexOutOfBoundsException.
     */
    public static byte[] sendgroupByte(int[] reciver){
        byte[] bytes = new byte[50*4];
        int from = 0;
        for (int i = 0;i < reciver.length;i++){
            byte[] receivers = StreamUtils.intToIntBuf(reciver[i]);
            for (int j = 0;j < receivers.length;j++){
                bytes[from] = receivers[j];
                from ++;
            }
        }
        return bytes;
    }
}
