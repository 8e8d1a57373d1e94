/*
 * Builds and parses the byte frames of a binary request/reply protocol. Content bodies (location,
 * media, call-car, cancel, feedback, order query and pass-through data) are assembled by the
 * builder methods. getCmdBytes wraps such a body in a frame: head, serial, command code, version,
 * terminal type, length-prefixed terminal id, two-byte content length, body, check byte and tail.
 * Numbers go through helpers that pack decimal digit pairs as hex bytes (BCD style) or as
 * big-endian shorts and ints, and most strings sit behind one-byte length prefixes in GBK or the
 * platform default charset. On the receiving side, the frame parsers find every field after the id
 * from the terminal-id length at byte 7, and the media, short-text, time, reply and pass-through
 * parsers then decode the extracted bodies.
 */
package com.melsania.qthpassenger.utils;

import android.util.Log;

import com.melsania.qthpassenger.constants.Constants;

import java.io.UnsupportedEncodingException;

/**
 * Every method is static and none writes a field, so each result depends only on its arguments and
 * the constants declared here.
 */
public class CmdUtils {
    /**
     * Logging tag handed to Log.d by the debug paths; it is public and not final, so any code can
     * reassign it.
     */
    public static String TAG = Constants.TAG;

    /**
     * 定义命令
     */
    /*请求命令[GPRS定时获取乘客gps信息的timer，必须在设置GPS扫描时间定时器(cmd)之前启动，否则cmd中会对其取消] */
    public static final int MY_CODE_RESET_LOCATION_CLIENT_SCAN_TIME = 100001;
    /*地址信息有更新，请获取新的地址信息*/
    public static final int MY_CODE_LOCATION_UPDATED = 100002;
    /*请求一次获取定位*/
    public static final int MY_CODE_REQUEST_LOCATION_ONCE = 100003;


    /**
     * 回复状态码
     */
    /*未知*/
    public static final int ACK_RES_UNKOWN = 0;
    /*成功*/
    public static final int ACK_RES_SUCCESS = 1;
    /*超时*/
    public static final int ACK_RES_TIMEOUT = 2;
    /*无业务*/
    public static final int ACK_RES_NO_SERVICE = 3;
    /*服务器错误*/
    public static final int ACK_RES_SERVER_ERROR = 4;
    /*用户撤销*/
    public static final int ACK_RES_USER_CANCEL = 5;
    /*司机撤销*/
    public static final int ACK_RES_DRIVER_CANCEL = 6;
    /*订单已关闭（撤单时应答）*/
    public static final int ACK_RES_FORBIDDEN = 9;
    /*司机未找到*/
    public static final int ACK_RES_UNFIND_DRIVER = 10;
    /*终端所属服务供应商未找到*/
    public static final int ACK_RES_UNFIND_COMPANY = 11;
    /*订单已被接受*/
    public static final int ACK_RES_ORDER_ACCEPTED = 12;
    /*订单未存在（撤单时应答）*/
    public static final int ACK_RES_UNFIND_ORDER = 15;
    /*用车记录不存在*/
    public static final int ACK_RES_UNFIND_CAR = 17;
    /*订单无效*/
    public static final int ACK_RES_ORDER_INVALID = 18;
    /*更新失败*/
    public static final int ACK_RES_UPDATE_FAILED = 19;

    /**
     * 车载终端请求类型
     */
    /*叫车消息*/
    public static final byte CMD_CODE_CALL_CAR = (byte) 0x0a;
    /**
     * Each reply code here is its request code with the top bit set (0x0a becomes 0x8a); Java
     * bytes are signed, so 0x8a is stored as -118 and must be masked with 0xff before it is
     * compared with the int from parseCmdCode.
     */
    public static final byte CMD_CODE_CALL_CAR_REPLY = (byte) 0x8a;
    /*位置信息点消息*/
    public static final byte CMD_CODE_SEND_LOACTION = (byte) 0x01;
    public static final byte CMD_CODE_SEND_LOACTION_REPLY = (byte) 0x81;

    public static final byte CMD_CODE_SEND_LOACTION_TO_USER = (byte) 0x02;
    public static final byte CMD_CODE_SEND_LOACTION_TO_USER_REPLY = (byte) 0x82;

    public static final byte CMD_CODE_SEND_LOACTION_TO_GROUP = (byte) 0x03;
    public static final byte CMD_CODE_SEND_LOACTION_TO_GROUP_REPLY = (byte) 0x83;
    /*多媒体数据(照片)消息*/
    public static final byte CMD_CODE_SEND_MEDIA = (byte) 0x04;
    public static final byte CMD_CODE_SEND_MEDIA_REPLY = (byte) 0x84;

    public static final byte CMD_CODE_SEND_MEDIA_TO_USER = (byte) 0x05;
    public static final byte CMD_CODE_SEND_MEDIA_TO_USER_REPLY = (byte) 0x85;

    public static final byte CMD_CODE_SEND_MEDIA_TO_GROUP = (byte) 0x06;
    public static final byte CMD_CODE_SEND_MEDIA_TO_GROUP_REPLY = (byte) 0x86;
    /*文本消息(图片、音频等数据地址信息)*/
    public static final byte CMD_CODE_RECV_MEDIA_FROM_USER = (byte) 0x87;
    /**
     * For messages that arrive from the other side the pairing runs the other way: the incoming
     * code carries the top bit (0x87) and the reply sent back clears it (0x07).
     */
    public static final byte CMD_CODE_RECV_MEDIA_FROM_USER_REPLY = (byte) 0x07;

    public static final byte CMD_CODE_RECV_MEDIA_FROM_GROUP = (byte) 0x88;
    public static final byte CMD_CODE_RECV_MEDIA_FROM_GROUP_REPLY = (byte) 0x08;
    /*短信消息*/
    public static final byte CMD_CODE_RECV_SHORT_TEXT = (byte) 0x89;
    public static final byte CMD_CODE_RECV_SHORT_TEXT_REPLY = (byte) 0x09;

    public static final byte CMD_CODE_NOTICE_PASSENGER_CALL_CAR_RESULT = (byte) 0x8c;
    public static final byte CMD_CODE_NOTICE_PASSENGER_CALL_CAR_RESULT_REPLY = (byte) 0x0c;
    /*通知乘客行程结束*/
    public static final byte CMD_CODE_NOTICE_PASSENGER_ORDER_FINISH = (byte) 0x8f;
    public static final byte CMD_CODE_NOTICE_PASSENGER_ORDER_FINISH_REPLY = (byte) 0x0f;
    /*乘客取消用车*/
    public static final byte CMD_CODE_PASSENGER_CANCEL_CALL_CAR = (byte) 0x10;
    public static final byte CMD_CODE_PASSENGER_CANCEL_CALL_CAR_REPLY = (byte) 0x90;

    public static final byte CMD_CODE_NOTICE_CANCEL_CALL_CAR = (byte) 0x97;
    public static final byte CMD_CODE_NOTICE_CANCEL_CALL_CAR_REPLY = (byte) 0x17;
    /*用户意见反馈*/
    public static final byte CMD_CODE_USER_FEEDBACK = (byte) 0x12;
    public static final byte CMD_CODE_USER_FEEDBACK_REPLY = (byte) 0x92;
    /*查询订单状态*/
    public static final byte CMD_CODE_QUERY_ORDER_STATE = (byte) 0x1a;
    public static final byte CMD_CODE_QUERY_ORDER_STATE_REPLY = (byte) 0x9a;
    /*透传消息*/
    public static final byte CMD_CODE_SEND_TRANS_DATA = (byte) 0x14;
    public static final byte CMD_CODE_SEND_TRANS_DATA_REPLY = (byte) 0x94;

    public static final byte CMD_CODE_RECV_TRANS_DATA = (byte) 0x95;
    public static final byte CMD_CODE_RECV_TRANS_DATA_REPLY = (byte) 0x15;

    /**
     * The heartbeat follows the same top-bit pairing: 0x00 goes out and 0x80 comes back.
     */
    public static final byte CMD_CODE_HEART_BEAT = 0x00;
    public static final byte CMD_CODE_HEART_BEAT_REPLY = (byte) 0x80;


    /*************************************************************************************/
    /***************************************车载终端命令内容BEGIN*************************/
    /*乘客GPS定位状态*/
    public static final byte GPS_INVALID = 0x00;//无效
    public static final byte GPS_FINE = 0x01;//精准
    public static final byte GPS_COARSE = 0x02;//大概
    /*AGTECH终端编码*/
    public static final byte TERMINAL_TYPE = 0x34;
    /*用户类型*/
    /*乘客APP*/
    public static final byte APP_USER_TYPE = 0x01;

    /*叫车类型*/
    /*即时用车*/
    public static final byte CALL_CAR_TYPE_IN_TIME = 0x00;
    /*预约用车*/
    public static final byte CALL_CAR_TYPE_APPOINTMENT = 0x01;

    /*取消叫车理由*/
    public static final byte CANCEL_CALL_CAR_REASON_1 = 0x00;
    public static final byte CANCEL_CALL_CAR_REASON_2 = 0x01;
    public static final byte CANCEL_CALL_CAR_REASON_3 = 0x02;
    /**
     * This reason is written in decimal, so its byte is 0x63, not 0x99.
     */
    public static final byte CANCEL_CALL_CAR_REASON_4 = 99;

    /*空重车状态*/
    public static final byte CAR_UNLOAD = 0x00;
    public static final byte CAR_LOADED = 0x01;
    public static final byte CAR_LOADING = 0x02;
    public static final byte CAR_UN_WORK = 0x03;

    /*消息类型*/
    public static final byte MSG_TYPE_TEXT = 0x00;
    public static final byte MSG_TYPE_VOICE = 0x01;
    public static final byte MSG_TYPE_PIC = 0x02;
    public static final byte MSG_TYPE_VIDEO = 0x03;
    public static final byte MSG_TYPE_FILE = 0x04;



    /**********************一级头字段BEGIN**************************/
    /*版本*/
    private static final byte VS = 0x01;
    /**********************一级头字段END****************************/

  /*************************一级头字段内容BEGIN************************/
    /**
     * 构造命令字节数组的命令头 Request head
     */

    /*固定字符'}','}'*/
    public static final byte[] CMD_HEAD = {0x7d, 0x7d};

    /*固定字符'~','~'*/
    public static final byte[] CMD_TAIL = {0x7e, 0x7e};
  /*************************一级头字段内容END************************/

    /**
     * 构造与车载一级头相同的命令字节数组
     *
     * @param serilNo         序列号(长度：2)
     * @param cmdCode         命令代码(长度：1)
     * @param termnalId       终端ID
     * @param cmdContentBytes 内容
     * @return null ：缺少终端ID
     */
    public static byte[] getCmdBytes(short serilNo, byte cmdCode, 
                                     String termnalId, byte[] cmdContentBytes) {
        // Stays null for the early return taken when no terminal id is given.
        byte[] cmdBytes = null;
        int index = 0;

        // Without a terminal id there is no id length or id bytes to write, so the caller gets
        // null instead of a frame.
        if (termnalId == null) {
            return cmdBytes;
        }
        // A null body is sent as an empty one, so the content length field becomes 0x00 0x00.
        if (cmdContentBytes == null) {
            cmdContentBytes = new byte[0];
        }

        // The id is encoded with the platform default charset, not the GBK used by most content
        // builders.
        byte[] termnalIdBytes = termnalId.getBytes();
        // 命令字节数组状：长度=头2字节 + 序列号2字节 + 命令代码1字节 + VS1字节 + 终端编码1字节 + 终端ID长度占位1字节
        // + 终端ID长度 + 内容长度占位2字节 + 内容长度 + 校验码1字节 + 尾2字节
        int length = 2 + 2 + 1 + 1 + 1 + 1 + termnalIdBytes.length + 2
                + cmdContentBytes.length + 1 + 2;
        cmdBytes = new byte[length];

        // 1.头:2个字节}}
        System.arraycopy(CMD_HEAD, 0, cmdBytes, index, CMD_HEAD.length);
        index += CMD_HEAD.length;
        // 2.序列号：2个字节
        byte[] serialNoBytes = shortToByteArray(serilNo);
        // The serial is written big-endian, so 300 becomes 0x01 0x2C.
        System.arraycopy(serialNoBytes, 0, cmdBytes, index, serialNoBytes.length);
        index += serialNoBytes.length;
        // 3.命令代码：1个字节
        cmdBytes[index] = cmdCode;
        index += 1;
        // 4.VS：1个字节
        cmdBytes[index] = VS;
        index += 1;
        // 5.终端编码:1个字节
        cmdBytes[index] = TERMINAL_TYPE;
        index += 1;
        // 6.终端ID长度（字节）:1个字节
        byte termnalIdLength = (byte) termnalIdBytes.length;
        cmdBytes[index] = termnalIdLength;
        index += 1;
        // 6.终端ID
        System.arraycopy(termnalIdBytes, 0, cmdBytes, index, termnalIdBytes.length);
        index += termnalIdBytes.length;
        // 7.内容长度（字节）：2个字节
        byte[] contentLenghtBytes = getContentLengthBytes(cmdContentBytes.length);
        System.arraycopy(contentLenghtBytes, 0, cmdBytes, index, contentLenghtBytes.length);
        index += contentLenghtBytes.length;
        // 8.内容（包括二级头和细节部分）
        System.arraycopy(cmdContentBytes, 0, cmdBytes, index, cmdContentBytes.length);
        index += cmdContentBytes.length;
        // 9.校验码；（1个字节）
        byte checkDign = calculateCheckDigit(null);
        cmdBytes[index] = checkDign;
        index += 1;
        // 10 结束符（2个字节）~~
        System.arraycopy(CMD_TAIL, 0, cmdBytes, index, CMD_TAIL.length);
        index += CMD_TAIL.length;
        // index now equals length, because each step advanced it by exactly the size counted in
        // the length formula.
        return cmdBytes;

    }

    /**
     * 根据文档构造定位字节数组
     *
     * @param gpsdateTime Format: yyyyMMddHHmmss(20130812093204)
     * @param longitude   float (e.g:15.56897)
     * @param latitude    float (e.g:15.56897)
     * @param speed       float (e.g:15.56897)
     * @param altitude    float (e.g:13.1,for future)
     * @param stateBit    byte (e.g:Bit00 or Bit01)
     * @return
     */
    public static byte[] getLocationBytes(String gpsdateTime, double longitude, double latitude,
                                          double speed, double altitude, byte stateBit, double direction, byte carState, byte carPower) {
        // Builds the fixed 24-byte location body: time 7, longitude 4, latitude 4, speed 2,
        // altitude 2, state 1, direction 2, car state 1 and car power 1.
        byte[] locByte = null;
        // A negative heading is clamped to 0 before it is narrowed to a short.
        if (direction < 0) {
            direction = 0;
        }
        // The time string is packed as BCD, so 20130812093204 gives 0x20 0x13 0x08 0x12 0x09 0x32
        // 0x04.
        byte[] dateTimeByte = getTimeBytes(gpsdateTime);
        byte[] longByte = getLonBytes(longitude);
        byte[] latByte = getLatBytes(latitude);
        byte[] speedByte = getSpeedBytes(speed);
        // Altitude and direction are truncated to whole units and written as plain big-endian
        // shorts, not BCD; a direction of 270.9 becomes 270, i.e. 0x01 0x0E.
        byte[] heightByte = shortToByteArray((short) altitude);
        byte[] direByte = shortToByteArray((short) direction);
        // The body is 24 bytes; getLocationBytesToUserOrGroup and getMediaBytes size their arrays
        // on this count, and parseRecvMediaType reads the byte just after it.
        locByte = new byte[7 + 4 + 4 + 2 + 2 + 1 + 2 + 1 + 1];
        int index = 0;
        System.arraycopy(dateTimeByte, 0, locByte, index, dateTimeByte.length);
        index += dateTimeByte.length;
        System.arraycopy(longByte, 0, locByte, index, longByte.length);
        index += longByte.length;
        System.arraycopy(latByte, 0, locByte, index, latByte.length);
        index += latByte.length;
        System.arraycopy(speedByte, 0, locByte, index, speedByte.length);
        index += speedByte.length;
        System.arraycopy(heightByte, 0, locByte, index, heightByte.length);
        index += heightByte.length;
        //Bit00,:0：未定位；1：已定位。
        //Bit01:1：南纬；0：北纬
        //Bit02：1：西经；0：东经
        locByte[index] = stateBit;
        index += 1;
        System.arraycopy(direByte, 0, locByte, index, direByte.length);
        index += direByte.length;
        locByte[index] = carState;
        index += 1;  // 附加信息
        locByte[index] = carPower;
        index += 1;

        return locByte;
    }

    /**
     * Appends a one-byte length and the default-charset bytes of the target user or group to the
     * 24-byte location body; a null target becomes an empty name, which gives a 25-byte result.
     */
    public static byte[] getLocationBytesToUserOrGroup(String gpsdateTime, double longitude,
                                                       double latitude, double speed, double altitude, byte stateBit, double direction, byte carState, byte carPower, String toUserOrGroup) {
        if (toUserOrGroup == null) {
            toUserOrGroup = "";
        }
        // 25 is the 24 location bytes plus the length byte, so a target of "abc" makes 28 bytes.
        byte[] infoBytes = new byte[25 + toUserOrGroup.getBytes().length];
        byte[] locByte = getLocationBytes(gpsdateTime, longitude, latitude, speed, altitude, stateBit, direction, carState, carPower);

        int index = 0;
        System.arraycopy(locByte, 0, infoBytes, index, locByte.length);
        index += locByte.length;
        // to user or group
        byte[] tuorgBytes = toUserOrGroup.getBytes();
        // Cast to a byte, so a name over 255 bytes gets a wrapped length byte.
        byte tuorgLength = (byte) tuorgBytes.length;
        infoBytes[index] = tuorgLength;
        index += 1;
        System.arraycopy(tuorgBytes, 0, infoBytes, index, tuorgBytes.length);
        index += tuorgBytes.length;
        return infoBytes;
    }

    /**
     * 构造 多媒体消息内容(位置信息 + 媒体类型 + 媒体内容)
     *
     * @param gpsdateTime
     * @param longitude
     * @param latitude
     * @param speed
     * @param altitude
     * @param stateBit
     * @param mediaType
     * @param mediaStr
     * @return
     */
    public static byte[] getMediaBytes(String gpsdateTime, double longitude, double latitude,
                                       double speed, double altitude, byte stateBit, double direction, byte carState, byte carPower, byte mediaType, String mediaStr) {
        // Builds the location body, then the media type byte, a one-byte length and the GBK media
        // string; a 10-byte string gives 24 + 1 + 1 + 10 = 36 bytes.
        byte[] mediaBytes = null;
        // A null media string is sent with a zero length.
        if (mediaStr == null) {
            mediaStr = "";
        }
        byte[] mediaStrBytes = null;
        try {
            mediaStrBytes = mediaStr.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The array is sized from the masked one-byte length but the full byte array is copied, so
        // a string over 255 GBK bytes makes the arraycopy below throw.
        byte mediaStrLength = (byte) mediaStrBytes.length;
        mediaBytes = new byte[24 + 1 + 1 + (mediaStrLength & 0xff)];
        int index = 0;
        byte[] locationBytes = getLocationBytes(gpsdateTime, longitude, latitude, speed, altitude, stateBit, direction, carState, carPower);
        System.arraycopy(locationBytes, 0, mediaBytes, index, locationBytes.length);
        index += locationBytes.length;
        // media type
        mediaBytes[index] = mediaType;
        index += 1;

        // length : media TEXT
        mediaBytes[index] = mediaStrLength;
        index += 1;
        System.arraycopy(mediaStrBytes, 0, mediaBytes, index, mediaStrBytes.length);
        index += mediaStrBytes.length;
        return mediaBytes;
    }

    /**
     * 构造 发往用户或集体的多媒体消息内容
     *
     * @param gpsdateTime
     * @param longitude
     * @param latitude
     * @param speed
     * @param altitude
     * @param stateBit
     * @param mediaType
     * @param mediaStr
     * @param toUserOrGroup
     * @return
     */
    public static byte[] getMediaBytesToUserOrGroup(String gpsdateTime, double longitude,
                                                    double latitude, double speed, double altitude, byte stateBit, double direction, byte carState, byte carPower,
                                                    byte mediaType, String mediaStr, String toUserOrGroup) {
        if (toUserOrGroup == null) {
            toUserOrGroup = "";
        }
        // Reuses getMediaBytes and appends the target's length byte and its default-charset bytes
        // after the media string.
        byte[] mediaBytes = getMediaBytes(gpsdateTime, longitude, latitude, speed, altitude,
                stateBit, direction, carState, carPower, mediaType, mediaStr);
        byte[] tuorgBytes = toUserOrGroup.getBytes();
        byte tuorgLength = (byte) tuorgBytes.length;

        // Sized with the masked length, so a target over 255 bytes makes the copy below throw.
        byte[] infoBytes = new byte[mediaBytes.length + 1 + (tuorgLength & 0xff)];
        int index = 0;
        System.arraycopy(mediaBytes, 0, infoBytes, index, mediaBytes.length);
        index += mediaBytes.length;
        // to user or group
        infoBytes[index] = tuorgLength;
        index += 1;
        System.arraycopy(tuorgBytes, 0, infoBytes, index, tuorgBytes.length);
        index += tuorgBytes.length;

        return infoBytes;
    }

    /**
     * 回复命令格式={流水号(2字节), 0x00}
     *
     * @param recvData
     * @return null ：命令不合法
     */
    public static byte[] getGeneralReplyBytes(byte[] recvData) {
        // Builds a three-byte reply from a received frame: the frame's serial (bytes 2 and 3)
        // followed by a result byte.
        byte[] replyBytes = null;
        // Four bytes are needed to reach the serial, so null or shorter input gives null.
        if (recvData == null || recvData.length < 4) {
            return replyBytes;
        }
        // replyBytes[2] is never assigned and keeps Java's default 0, which supplies the 0x00 of
        // the documented reply format.
        replyBytes = new byte[3];
        replyBytes[0] = recvData[2];
        replyBytes[1] = recvData[3];
        return replyBytes;
    }

    /**************************************************************************************/
    /**********************************************************************************/
  	/*客户端与client交互透传消息*/

    /**
     * 构造client透传消息
     *
     * @param transDataType
     * @param destUserOrGroup 目标用户或组名称
     * @param data            数据
     * @return
     */
    public static byte[] getTransDataContent(byte transDataType, String destUserOrGroup, String data) {
        // Layout: type 1, target length 1, target, data length 2 (big-endian), data; target "g1"
        // with data "hello" gives 1 + 1 + 2 + 2 + 5 = 11 bytes.
        byte[] transDataBytes = null;
        byte[] destUserOrGroupBytes = null;
        byte destUserOrGroupLength;
        // If either string is null the whole result is null, not an empty field.
        if (destUserOrGroup == null || data == null) {
            return transDataBytes;
        }
        // Both strings are encoded with the platform default charset, while
        // parseUserNameOrGroupFromTransData and parseContentFromTransData decode GBK.
        destUserOrGroupBytes = destUserOrGroup.getBytes();
        destUserOrGroupLength = (byte) destUserOrGroupBytes.length;
        byte[] dataBytes = data.getBytes();

        transDataBytes = new byte[1 + 1 + destUserOrGroupBytes.length + 2 + dataBytes.length];
        int index = 0;

        // trans Data Type
        transDataBytes[index] = transDataType;
        index += 1;

        // 长度 : destUserOrGroup
        transDataBytes[index] = destUserOrGroupLength;
        index += 1;

        // destUserOrGroup
        System.arraycopy(destUserOrGroupBytes, 0, transDataBytes, index, destUserOrGroupBytes.length);
        index += destUserOrGroupBytes.length;

        // data length
        byte[] dataLengthBytes = CmdUtils.shortToByteArray((short) dataBytes.length);
        System.arraycopy(dataLengthBytes, 0, transDataBytes, index, dataLengthBytes.length);
        index += dataLengthBytes.length;

        // data
        System.arraycopy(dataBytes, 0, transDataBytes, index, dataBytes.length);
        index += dataBytes.length;

        return transDataBytes;
    }
    /************************************************************************************/

    /**
     * 构造叫车内容(CMD_CODE_CALL_CAR)
     *
     * @param curLng        当前位置经度
     * @param curLat        当前位置纬度
     * @param curAddr       当前位置描述
     * @param locationBytes 定位字节数组
     * @param startLng      起点经度
     * @param startLat      起点纬度
     * @param startAddr     起点描述
     * @param endLng        终点经度
     * @param endLat        终点纬度
     * @param endAddr       终点描述
     * @param passengerNum  乘客数
     * @param callCarType   叫车类型
     * @param time          用车时间
     * @param tip           小费
     * @param distance      距离
     * @param companyId     服务供应商ID
     * @return
     */
    public static byte[] getCallCarDataContent(double curLng, double curLat, String curAddr, byte[] locationBytes,
                                               double startLng, double startLat, String startAddr, double endLng, double endLat, String endAddr,
                                               int passengerNum, byte callCarType, String time, int tip, double distance, String companyId) {
        // Debug-only trace of the requested route before it is encoded.
        if (Constants.DEBUG) {
            Log.d(TAG, "startLng:" + startLng);
            Log.d(TAG, "startLat:" + startLat);
            Log.d(TAG, "startAddr:" + startAddr);
            Log.d(TAG, "endLng:" + endLng);
            Log.d(TAG, "endLat:" + endLat);
            Log.d(TAG, "endAddr:" + endAddr);
            Log.d(TAG, "companyId:" + companyId);
        }
        // 未指定起点时使用当前位置
        if (startLat == 0) {
            startLat = curLat;
            startLng = curLng;
            startAddr = curAddr;
        }
        // These empty defaults apply only if GBK is unsupported; a null startAddr, endAddr or
        // companyId throws NullPointerException, which this catch does not handle.
        byte[] startAddrBytes = new byte[0];
        byte[] endAddrBytes = new byte[0];
        byte[] companyIdBytes = new byte[0];
        try {
            startAddrBytes = startAddr.getBytes("GBK");
            endAddrBytes = endAddr.getBytes("GBK");
            companyIdBytes = companyId.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 长度 = 定位信息 + 起点经纬度8字节 + 起点描述长度1字节 + 终点经纬度8字节 + 终点描述长度1字节
        // + 乘客数1字节 + 叫车类型1字节 + 时间7字节 + 小费1字节 + 距离3字节 + 服务供应商ID长度1字节 + 各描述内容
        byte[] content = new byte[locationBytes.length + 8 + 1 + 8 + 1 + 1 + 1 + 7 + 1 + 3 + 1
                + startAddrBytes.length + endAddrBytes.length + companyIdBytes.length];
        int index = 0;
        System.arraycopy(locationBytes, 0, content, index, locationBytes.length);
        index += locationBytes.length;
        // 起点
        byte[] startLngBytes = getLonBytes(startLng);
        System.arraycopy(startLngBytes, 0, content, index, startLngBytes.length);
        index += startLngBytes.length;
        // Latitudes here also go through getLonBytes, which applies the same eight-digit rule as
        // getLatBytes.
        byte[] startLatBytes = getLonBytes(startLat);
        System.arraycopy(startLatBytes, 0, content, index, startLatBytes.length);
        index += startLatBytes.length;
        content[index] = (byte) startAddrBytes.length;
        index += 1;
        System.arraycopy(startAddrBytes, 0, content, index, startAddrBytes.length);
        index += startAddrBytes.length;
        // 终点
        byte[] endLngBytes = getLonBytes(endLng);
        System.arraycopy(endLngBytes, 0, content, index, endLngBytes.length);
        index += endLngBytes.length;
        byte[] endLatBytes = getLonBytes(endLat);
        System.arraycopy(endLatBytes, 0, content, index, endLatBytes.length);
        index += endLatBytes.length;
        content[index] = (byte) endAddrBytes.length;
        index += 1;
        System.arraycopy(endAddrBytes, 0, content, index, endAddrBytes.length);
        index += endAddrBytes.length;
        // 乘客数
        content[index] = (byte) passengerNum;
        index += 1;
        // 叫车类型
        content[index] = callCarType;
        index += 1;
        // 时间
        byte[] timeBytes = getTimeBytes(time);
        System.arraycopy(timeBytes, 0, content, index, timeBytes.length);
        index += timeBytes.length;
        // 小费
        content[index] = (byte) tip;
        index += 1;
        // 距离
        byte[] distanceBytes = getDistanceBytes(distance);
        System.arraycopy(distanceBytes, 0, content, index, distanceBytes.length);
        index += distanceBytes.length;
        // 服务供应商ID
        content[index] = (byte) companyIdBytes.length;
        index += 1;
        System.arraycopy(companyIdBytes, 0, content, index, companyIdBytes.length);
        index += companyIdBytes.length;
        return content;
    }


    /**
     * 用户取消叫车内容
     *
     * @param orderNum  订单号
     * @param reason    理由代码
     * @param companyId 服务供应商ID
     * @return
     */
    public static byte[] getCancelCallCarBytes(short orderNum, byte reason, String companyId) {
        // Layout: order number 2 (big-endian), reason 1, company id length 1, GBK company id; an
        // id of "A1" gives 6 bytes.
        byte[] contetnBytes = null;
        byte[] companyIdbytes = new byte[0];
        try {
            // Only the encoding error is caught, which leaves an empty id; a null companyId throws
            // instead.
            companyIdbytes = companyId.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }
        contetnBytes = new byte[2 + 1 + 1 + companyIdbytes.length];
        // index
        int index = 0;
        // 1.订单号
        byte[] orderNumBytes = shortToByteArray(orderNum);
        System.arraycopy(orderNumBytes, 0, contetnBytes, index, 2);
        index += 2;
        // 2.理由代码
        contetnBytes[index] = reason;
        index += 1;
        // 3.服务供应商ID长度
        byte companyIdLength = (byte) companyIdbytes.length;
        contetnBytes[index] = companyIdLength;
        index += 1;
        // 4.服务供应商ID
        System.arraycopy(companyIdbytes, 0, contetnBytes, index, companyIdbytes.length);
        index += companyIdbytes.length;

        return contetnBytes;
    }

    /**
     * 查询订单状态构造内容
     *
     * @param terminalId
     * @param companyId
     * @param type
     * @return
     */
    public static byte[] getQueryOrderStateContent(String terminalId, String companyId, int type) {
        // Layout: terminal id length 1, default-charset id, company id length 1, GBK company id,
        // type 1; "T01" and "C9" give 1 + 3 + 1 + 2 + 1 = 8 bytes.
        byte[] contents = null;
        // If either id is missing the result is null.
        if (terminalId == null) {
            return contents;
        }
        if (companyId == null) {
            return contents;
        }
        byte[] terminalIdbytes = terminalId.getBytes();
        try {
            byte[] companyIdbytes = companyId.getBytes("GBK");
            byte terminalIdByteLeng = (byte) terminalIdbytes.length;
            byte companyIdLength = (byte) companyIdbytes.length;
            // terminal Id bytes length and bytes
            contents = new byte[1 + terminalIdbytes.length + 1 + companyIdbytes.length + 1];
            int index = 0;
            // terminal Id bytes Length
            contents[index] = terminalIdByteLeng;
            index += 1;
            // terminal Id Bytes
            System.arraycopy(terminalIdbytes, 0, contents, index, terminalIdbytes.length);
            index += terminalIdbytes.length;
            // company Id bytes Length
            contents[index] = companyIdLength;
            index += 1;
            // company Id Bytes
            System.arraycopy(companyIdbytes, 0, contents, index, companyIdbytes.length);
            index += companyIdbytes.length;
            // 类型
            contents[index] = (byte) type;
        } catch (Exception e) {
            contents = null;
        }
        return contents;
    }

    /**
     * 构造用户意见反馈内容
     *
     * @param orderNum
     * @param appraisal
     * @param advise
     * @param companyId
     * @return
     */
    public static byte[] getUserFeedbackBytes(short orderNum, int appraisal, String advise, String companyId) {
        // Layout: order number 2, appraisal 1, advice length 1, GBK advice, company id length 1,
        // GBK company id; null strings are sent as empty ones.
        byte[] contentbytes = null;
        if (advise == null) {
            advise = "";
        }
        if (companyId == null) {
            companyId = "";
        }
        try {
            byte[] adviseBytes = null;
            adviseBytes = advise.getBytes("GBK");
            byte[] companyIdBytes = null;
            companyIdBytes = companyId.getBytes("GBK");
            int adviseLength = adviseBytes.length;
            int companyIdLength = companyIdBytes.length;
            // Advice of 20 GBK bytes with a 2-byte id gives 2 + 1 + 1 + 20 + 1 + 2 = 27 bytes.
            contentbytes = new byte[2 + 1 + 1 + adviseLength + 1 + companyIdLength];
            int index = 0;
            // 订单号
            byte[] orderNumBytes = shortToByteArray(orderNum);
            System.arraycopy(orderNumBytes, 0, contentbytes, index, orderNumBytes.length);
            index += orderNumBytes.length;
            // 综合评价
            contentbytes[index] = (byte) appraisal;
            index += 1;
            // 意见长度(1字节)
            contentbytes[index] = (byte) adviseLength;
            index += 1;
            // 意见内容
            System.arraycopy(adviseBytes, 0, contentbytes, index, adviseBytes.length);
            index += adviseBytes.length;
            // 服务供应商ID长度(1字节)
            contentbytes[index] = (byte) companyIdLength;
            index += 1;
            // 服务供应商ID
            System.arraycopy(companyIdBytes, 0, contentbytes, index, companyIdBytes.length);
            index += companyIdBytes.length;
        } catch (UnsupportedEncodingException e) {
            // If GBK is unsupported the result stays null.
            e.printStackTrace();
        }
        return contentbytes;
    }


    /*******************************************************************************
     以下编码方法将十进制数字字符串补0至固定长度后，每两位按十六进制解析为一个字节(BCD形式)。
     *****/

    // get location date time bytes
    public static byte[] getTimeBytes(String datetime) {
        // Reads seven two-character pairs. A pair that is missing, non-hex or taken from a null
        // string throws inside the try and leaves that byte 0, so "201308" fills the first three
        // bytes and zeros the rest.
        byte[] timeByte = new byte[7];
        for (int i = 0; i < timeByte.length; i++) {
            int startIndex = 2 * i;
            int endIndex = 2 * (i + 1);
            try {
                String subStrDate = datetime.substring(startIndex, endIndex);
                int subInt = Integer.parseInt(subStrDate, 16);
                timeByte[i] = (byte) subInt;
            } catch (Exception e) {
                timeByte[i] = 0;
            }

        }
        return timeByte;
    }

    /**
     * Scales degrees by 100000, rounds, left-pads to eight digits and packs each digit pair into a
     * byte. 113.12345 gives 11312345, i.e. 0x11 0x31 0x23 0x45, and 0.0 stays all zeros.
     */
    public static byte[] getLonBytes(double lon) {

        byte[] lonByte = new byte[4];
        if (lon != 0) {
            int a = (int) Math.round(lon * 100000);
            String lonStr = a + "";
            // A value with more than eight characters is never padded, and only its first eight
            // characters are packed.
            int lonStrLetfCount = 8 - lonStr.length();
            if (lonStrLetfCount >= 0) {
                for (int i = 0; i < lonStrLetfCount; i++) {
                    lonStr = "0" + lonStr;
                }
            }

            for (int i = 0; i < lonByte.length; i++) {
                int startIndex = 2 * i;
                int endIndex = 2 * (i + 1);
                try {
                    String lonBuf = lonStr.substring(startIndex, endIndex);
                    int lonInt = Integer.parseInt(lonBuf, 16);
                    lonByte[i] = (byte) (lonInt);
                } catch (Exception e) {
                    lonByte[i] = 0;
                }
            }
        }

        return lonByte;
    }

    /**
     * Same packing as getLonBytes: 22.54321 becomes 2254321, padded to 02254321, i.e. 0x02 0x25
     * 0x43 0x21.
     */
    public static byte[] getLatBytes(double latValue) {
        byte[] latByte = new byte[4];
        if (latValue != 0) {
            int a = (int) Math.round(latValue * 100000);
            String latStr = a + "";
            int latStrLetfCount = 8 - latStr.length();
            if (latStrLetfCount >= 0) {
                for (int i = 0; i < latStrLetfCount; i++) {
                    latStr = "0" + latStr;
                }
            }

            for (int i = 0; i < latByte.length; i++) {
                int startIndex = 2 * i;
                int endIndex = 2 * (i + 1);
                try {
                    String latBuf = latStr.substring(startIndex, endIndex);
                    int latInt = Integer.parseInt(latBuf, 16);
                    latByte[i] = (byte) (latInt);
                } catch (Exception e) {
                    latByte[i] = 0;
                }
            }
        }

        return latByte;
    }

    /**
     * Truncates the value times 10, pads it to four digits and packs two bytes, so 36.5 gives
     * 0365, i.e. 0x03 0x65.
     */
    public static byte[] getHeightBytes(double heightValue) {
        byte[] heightByte = new byte[2];
        if (heightValue != 0) {
            // A plain cast truncates here, unlike the rounding used for coordinates and distance.
            int a = (int) (heightValue * 10);
            String heightStr = a + "";
            int heightStrLetfCount = 4 - heightStr.length();
            if (heightStrLetfCount >= 0) {
                for (int i = 0; i < heightStrLetfCount; i++) {
                    heightStr = "0" + heightStr;
                }
            }
            for (int i = 0; i < heightByte.length; i++) {
                int startIndex = 2 * i;
                int endIndex = 2 * (i + 1);
                try {
                    String heightBuf = heightStr.substring(startIndex, endIndex);
                    int heightInt = Integer.parseInt(heightBuf, 16);
                    heightByte[i] = (byte) (heightInt);
                } catch (Exception e) {
                    heightByte[i] = 0;
                }
            }
        }
        return heightByte;
    }

    /**
     * Same four-digit, times-10 packing as getHeightBytes, so 60.5 gives 0605, i.e. 0x06 0x05.
     */
    public static byte[] getSpeedBytes(double speedValue) {
        byte[] speedByte = new byte[2];
        if (speedValue != 0) {
            int a = (int) (speedValue * 10);
            String speedStr = a + "";
            int speedStrLetfCount = 4 - speedStr.length();
            if (speedStrLetfCount >= 0) {
                for (int i = 0; i < speedStrLetfCount; i++) {
                    speedStr = "0" + speedStr;
                }
            }
            for (int i = 0; i < speedByte.length; i++) {
                int startIndex = 2 * i;
                int endIndex = 2 * (i + 1);
                try {
                    String speedBuf = speedStr.substring(startIndex, endIndex);
                    int speedInt = Integer.parseInt(speedBuf, 16);
                    speedByte[i] = (byte) (speedInt);
                } catch (Exception e) {
                    speedByte[i] = 0;
                }
            }
        }
        return speedByte;
    }

    /**
     * The value times 100 is rounded and packed into six digits in three bytes, so 12.5 gives
     * 001250, i.e. 0x00 0x12 0x50.
     */
    public static byte[] getDistanceBytes(double distanceValue) {
        byte[] distanceByte = new byte[3];
        if (distanceValue != 0) {
            int a = (int) Math.round(distanceValue * 100);
            String distanceStr = a + "";
            int distanceStrLetfCount = 6 - distanceStr.length();
            if (distanceStrLetfCount >= 0) {
                for (int i = 0; i < distanceStrLetfCount; i++) {
                    distanceStr = "0" + distanceStr;
                }
            }
            for (int i = 0; i < distanceByte.length; i++) {
                int startIndex = 2 * i;
                int endIndex = 2 * (i + 1);
                try {
                    String distanceBuf = distanceStr.substring(startIndex, endIndex);
                    int distanceInt = Integer.parseInt(distanceBuf, 16);
                    distanceByte[i] = (byte) (distanceInt);
                } catch (Exception e) {
                    distanceByte[i] = 0;
                }
            }
        }
        return distanceByte;
    }
    /*******************************************************************************/

    /**
     * 获取内容长度占位字节
     *
     * @param lenght 内容长度
     * @return
     */
    public static byte[] getContentLengthBytes(int lenght) {
        // Keeps bytes 2 and 3 of the big-endian int, i.e. its low 16 bits, so 300 gives 0x01 0x2C
        // and 65536 gives 0x00 0x00.
        byte[] lengthBuffer = new byte[2];
        byte[] bytes = intToByteArray(lenght);
        lengthBuffer[0] = bytes[2];
        lengthBuffer[1] = bytes[3];
        return lengthBuffer;
    }

    /**
     * 计算校验码(目前固定为0)
     *
     * @param cmdBytes
     */
    public static byte calculateCheckDigit(byte[] cmdBytes) {
        // The argument is never read, which is why getCmdBytes can pass null.
        byte checkDigit = 0;
        return checkDigit;
    }

    /**
     * 获取高位在前的int byte array
     *
     * @param value
     * @return
     */
    public static byte[] intToByteArray(int value) {
        // Big-endian order, so 0x12345678 gives 0x12 0x34 0x56 0x78.
        byte[] src = new byte[4];
        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);
        return src;
    }

    /**
     * byte array to int (high byte in front)
     *
     * @param b
     * @return
     */
    public static int byteArrayToInt(byte[] b) {
        // Inverse of intToByteArray; each byte is masked so that negative bytes don't sign-extend,
        // and the array needs at least four elements.
        return b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }

  /*******************************************************************************/

    /**
     * 转化short为byte[]
     *
     * @param value
     */
    public static byte[] shortToByteArray(short value) {
        // High byte first, so 300 gives 0x01 0x2C and -1 gives 0xFF 0xFF.
        byte[] b = new byte[2];
        b[0] = (byte) (value >> 8);
        b[1] = (byte) (value >> 0);
        return b;
    }

    /**
     * 转化byte[]为short
     *
     * @param b
     */
    public static short byteArrayToShort(byte[] b) {
        // Only b[1] is masked, so b[0] alone carries the sign; 0x01 0x2C gives 300 and 0xFF 0xFF
        // gives -1.
        short value = (short) (b[0] << 8 | b[1] & 0xff);
        return value;
    }
  /*************************************************************************************/

    /*  ……以下是对接收数据的解析……   */

  /*
	 一级头(头2字节之后)
    * 序列号(0.2)
    * 命令代码(2.1)
    * vs(3.1)
    * 设备类型(4.1)
    * 终端ID编号长度(5.1)
    * 终端ID(6.N)
    * 内容长度(Content.2)
	
	命令回复：
	应答流水号(0.2)
	结果(2.1)
	内容长度(3.1)
	内容(4.N)
	*/

    /**
     * BEGIN 一级头
     */

    /**
     * 解析流水号(车机对平台)
     *
     * @param recvData 需要解析的接收数据的一级头字节
     * @return :-1 说明非法数据
     */
    public static short parseSerilNo(byte[] recvData) {
        // A frame needs at least 13 + N bytes (head 2, serial 2, code 1, version 1, type 1, id
        // length 1, content length 2, check 1, tail 2), where N is the terminal id length; a
        // shorter frame returns -1.
        short serialNo = -1;
        if (recvData.length < 13 + parseTerminalLength(recvData)) {
            serialNo = -1;
        } else {
            // The serial sits right after the two head bytes; a real serial of 0xFFFF also decodes
            // to -1.
            byte[] serialNoByte = new byte[2];
            serialNoByte[0] = recvData[2];
            serialNoByte[1] = recvData[3];
            serialNo = CmdUtils.byteArrayToShort(serialNoByte);
        }
        return serialNo;
    }

    /**
     * 解析立即回复平台的回复消息中流水号(二级头的前两个字节);
     *
     * @param replyData
     * @return
     */
    public static short parseReplySerilNo(byte[] replyData) {
        // Reply layout: serial 2, result 1, content length 1, content; three bytes are enough to
        // reach the serial.
        short serialNo = -1;
        if (replyData.length < 3) {
            serialNo = -1;
        } else {
            byte[] serialNoByte = new byte[2];
            serialNoByte[0] = replyData[0];
            serialNoByte[1] = replyData[1];
            serialNo = CmdUtils.byteArrayToShort(serialNoByte);
        }
        return serialNo;
    }

    /**
     * 解析立即回复命令的结果(二级头的第3个字节);
     *
     * @param replyData
     * @return
     */
    public static byte parseReplyResultCode(byte[] replyData) {
        // -1 marks short data, but a real result byte of 0xFF reads the same.
        byte resultCode = -1;
        if (replyData.length < 3) {
            resultCode = -1;
        } else {
            resultCode = replyData[2];
        }
        return resultCode;
    }

    /**
     * 解析立即回复命令的结果(二级头的最后几个字节);
     *
     * @param replyData
     * @return
     */
    public static String parseReplyResultContent(byte[] replyData) {
        // The content length at byte 3 is read unsigned. A zero length, or one that runs past the
        // array, gives null; otherwise the bytes from index 4 are decoded as GBK, so
        // {0x00,0x05,0x01,0x02,'O','K'} gives "OK".
        String replyContent = null;
        if (replyData.length < 4) {
            return replyContent;
        }
        int replyContentLength = replyData[3] & 0xff;
        if (replyContentLength <= 0 || 4 + replyContentLength > replyData.length) {
            return replyContent;
        } else {
            byte[] replyContentBytes = new byte[replyContentLength];
            System.arraycopy(replyData, 4, replyContentBytes, 0, replyContentLength);
            try {
                replyContent = new String(replyContentBytes, "GBK");
            } catch (UnsupportedEncodingException e) {
                replyContent = null;
                System.out.println(e.getMessage());
            }
        }
        return replyContent;
    }

    /**
     * 解析命令代码(车机对平台)
     *
     * @param recvData
     * @return -1 非法数据
     */
    public static int parseCmdCode(byte[] recvData) {
        // Returns the code as an unsigned int, so 0x8a gives 138 and will not equal the negative
        // byte constants above 0x7f unless they are masked.
        int cmdCode = -1;
        if (recvData.length < 13 + parseTerminalLength(recvData)) {
            cmdCode = -1;
        } else {
            cmdCode = recvData[4] & 0xff;
        }
        return cmdCode;
    }


    /**
     * 解析终端ID长度(车机对平台)
     *
     * @param recvData
     * @return 0 ： 表示非法数据
     */
    public static byte parseTerminalLength(byte[] recvData) {
        // Returns 0 both for frames under 11 bytes and for a real zero length; the value is a
        // signed byte, so lengths above 127 come back negative.
        if (recvData.length < 11) {
            return 0;
        }
        return recvData[7];
    }


    /**
     * 终端ID编号(车机对平台)
     *
     * @param recvData
     * @return null ： 表示非法数据
     */
    public static String parseTernimalId(byte[] recvData) {
        String terminalId = null;
        // Negative lengths are rejected here; the id starts at byte 8 and is decoded with the
        // platform default charset.
        if (parseTerminalLength(recvData) < 0 || recvData.length < 13 + parseTerminalLength(recvData)) {
            return terminalId;
        } else {
            byte[] temp = new byte[parseTerminalLength(recvData)];
            System.arraycopy(recvData, 8, temp, 0, temp.length);
            terminalId = new String(temp);
        }

        return terminalId;
    }

    /**
     * 内容长度(车机对平台)
     *
     * @param recvData
     * @return -1 ： 表示非法数据
     */
    public static int parseCmdContentLength(byte[] recvData) {
        int contentLength = -1;
        // Two big-endian bytes at 8 + N and 9 + N are widened to an unsigned int; with an 8-byte
        // id, 0x00 0x18 at bytes 16 and 17 gives 24.
        if (parseTerminalLength(recvData) < 0 || recvData.length < 13 + parseTerminalLength(recvData)) {
            contentLength = -1;
        } else {
            byte[] contentLenghtByte = new byte[4];
            contentLenghtByte[0] = 0;
            contentLenghtByte[1] = 0;
            contentLenghtByte[2] = recvData[parseTerminalLength(recvData) + 8];
            contentLenghtByte[3] = recvData[parseTerminalLength(recvData) + 9];
            contentLength = CmdUtils.byteArrayToInt(contentLenghtByte);
        }
        return contentLength;
    }

    /**
     * 内容(车机对平台)
     *
     * @param recvData
     * @return null ： 表示非法数据
     */
    public static byte[] parseCmdContent(byte[] recvData) {
        byte[] cmdContent = null;
        if (parseTerminalLength(recvData) < 0 || recvData.length < 13 + parseTerminalLength(recvData)) {
            return cmdContent;
        } else {
            // The body starts at 10 + N, and a declared length that runs past the array gives
            // null.
            int contentLength = parseCmdContentLength(recvData);
            if (contentLength < 0
                    || parseTerminalLength(recvData) + 10 + contentLength > recvData.length) {
                return null;
            }
            cmdContent = new byte[contentLength];
            System.arraycopy(recvData, parseTerminalLength(recvData) + 10, cmdContent, 0, cmdContent.length);
        }
        return cmdContent;
    }

    /**
     * 解析短信内容(长度2字节 + 内容)
     *
     * @param content
     * @return null ： 表示非法数据
     */
    public static String parseShortText(byte[] content) {
        // Layout: two-byte big-endian length, then GBK text, so {0x00,0x02,'h','i'} gives "hi".
        // Null input, input under two bytes and a length that runs past the array all give null.
        String text = null;
        byte[] lengthByte = null;
        if (content == null) {
            text = null;
            return text;
        }
        if (content.length < 2) {
            text = null;
            return text;
        } else {
            lengthByte = new byte[4];
            lengthByte[0] = 0x00;
            lengthByte[1] = 0x00;
            lengthByte[2] = content[0];
            lengthByte[3] = content[1];

        }
        int length = byteArrayToInt(lengthByte);
        if (2 + length > content.length) {
            return null;
        }
        byte[] textByte = new byte[length];
        System.arraycopy(content, 2, textByte, 0, textByte.length);
        try {
            text = new String(textByte, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }


    /**
     * 解析接收内容中的媒体类型
     *
     * @param contents
     * @return -1 ： 表示非法数据
     */
    public static byte parseRecvMediaType(byte[] contents) {
        // The media type follows the 24-byte location body built by getLocationBytes, so it sits
        // at index 24.
        if (contents == null) {
            return -1;
        }
        if (contents.length < 25) {
            return -1;
        }
        return contents[24];
    }

    /**
     * 解析接收到 媒体类型字节之后(包账媒体类型字节本身) 的媒体内容字符。。。如果解析出现问题
     * 返回null
     *
     * @param contents
     * @return
     */
    public static String parseRecvMediaStr(byte[] contents) {
        // The unsigned length at index 25 prefixes the GBK media string that starts at 26; the
        // result is null when the array is too short for that string.
        String mediaStr = null;
        if (contents == null) {
            return mediaStr;
        }
        if (contents.length < 26) {
            return mediaStr;
        }
        if (26 + (contents[25] & 0xff) > contents.length) {
            return mediaStr;
        }
        byte[] mediastrbyte = new byte[contents[25] & 0xff];
        System.arraycopy(contents, 26, mediastrbyte, 0, mediastrbyte.length);
        try {
            mediaStr = new String(mediastrbyte, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mediaStr;
    }

    /**
     * 解析媒体消息中目标用户或集体之后的用户或集体名称
     *
     * @param contents
     * @return
     */
    public static String parseRecvMediaUserOrGroupName(byte[] contents) {
        // Reads past the media string: index 25 holds the media length M, index 26 + M holds a
        // length L1 whose L1 bytes are skipped, and the next byte holds L2, the length of the GBK
        // name returned.
        String toName = null;
        if (contents == null) {
            return toName;
        }
        if (contents.length < 28) {
            return toName;
        }
        // toNameLeng
        int index = 25;
        int mediaStrLeng = contents[index] & 0xff;
        if (mediaStrLeng < 0) {
            return toName;
        }
        int mediaStartIndex = 26;
        int toNameLengIndex = mediaStartIndex + mediaStrLeng;
        if (toNameLengIndex >= contents.length) {
            return toName;
        }
        int toNameStartIndex = toNameLengIndex + 1;
        // L1 and L2 are read as signed bytes, so values above 127 come back negative and are
        // rejected.
        int toNameLeng = contents[toNameLengIndex];
        // With M = 3, L1 = 2 and L2 = 4, L1 is at 29, bytes 30 and 31 are skipped, L2 is at 32 and
        // the name fills 33 to 36, so at least 37 bytes are needed.
        if (toNameLeng < 0 || toNameLengIndex + toNameLeng + 1 >= contents.length) {
            return toName;
        }
        int toNameBytesLeng = contents[toNameLengIndex + toNameLeng + 1];
        if (toNameBytesLeng < 0
                || toNameStartIndex + toNameLeng + 1 + toNameBytesLeng > contents.length) {
            return toName;
        }

        byte[] toNamebytes = new byte[toNameBytesLeng];
        System.arraycopy(contents, toNameStartIndex + toNameLeng + 1, toNamebytes, 0, toNamebytes.length);
        try {

            toName = new String(toNamebytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return toName;
    }

    /**
     * 解析接收内容中的时间(YYYY-MM-DD HH:MM:SS)
     *
     * @param contents
     * @return
     */
    public static String parseTimeFromRecvContent(byte[] contents) {
        // Decodes the first seven BCD bytes, so 0x20 0x13 0x08 0x12 0x09 0x32 0x04 gives
        // "20130812093204" and then "2013-08-12 09:32:04".
        String time = null;
        if (contents == null) {
            return time;
        }
        if (contents.length < 7) {
            return time;
        }
        byte[] tmpBytes = new byte[7];
        tmpBytes[0] = contents[0];
        tmpBytes[1] = contents[1];
        tmpBytes[2] = contents[2];
        tmpBytes[3] = contents[3];
        tmpBytes[4] = contents[4];
        tmpBytes[5] = contents[5];
        tmpBytes[6] = contents[6];
        time = bcd2Str(tmpBytes);
        // Only a 14-character result is reformatted; if bcd2Str dropped a leading zero (a first
        // byte of 0x09, say), the raw 13-digit string is returned.
        if (time.length() == 14) {
            String year = time.substring(0, 4);
            String month = time.substring(4, 6);
            String day = time.substring(6, 8);
            String hour = time.substring(8, 10);
            String minite = time.substring(10, 12);
            String second = time.substring(12, 14);
            time = year + "-" + month + "-" + day + " " + hour + ":" + minite + ":" + second;
        }
        return time;
    }

    /**
     * BCD字节数组转字符串(去掉首位的0)
     *
     * @return
     */
    public static String bcd2Str(byte[] bytes) {
        // Appends each nibble as a decimal number, so nibbles 0 to 9 give one digit and 10 to 15
        // give two; {0x05,0x12} builds "0512" and returns "512".
        StringBuffer temp = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            temp.append((byte) ((bytes[i] & 0xf0) >>> 4));
            temp.append((byte) (bytes[i] & 0x0f));
        }

        // Drops only one leading '0'; an empty array makes substring throw.
        return temp.toString().substring(0, 1).equalsIgnoreCase("0") ? temp
                .toString().substring(1) : temp.toString();
    }

    /**
     * 从 透传数据 中解析用户组或用户名
     * 数据 = 到达用户或用户组标志 + 目标用户或用户组长度 + 目标用户或用户组
     *
     * @param transData
     * @return null:表示解析错误
     */
    public static String parseUserNameOrGroupFromTransData(byte[] transData) {
        // Layout: type 1, name length 1, GBK name, so {0x01,0x02,'g','1',0x00,0x00} gives "g1"; a
        // null array throws.
        String userNameOrGroup = null;
        if (transData.length < 4) {
            return userNameOrGroup;
        }
        // A length byte above 127 is negative and rejected, as is a length that runs past the
        // array.
        if (transData[1] < 0 || 2 + transData[1] > transData.length) {
            return userNameOrGroup;
        }
        byte[] userNameOrGroupByte = new byte[transData[1]];
        System.arraycopy(transData, 2, userNameOrGroupByte, 0, userNameOrGroupByte.length);
        try {
            userNameOrGroup = new String(userNameOrGroupByte, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return userNameOrGroup;
    }

    /**
     * 从 透传数据 中解析具体内容
     * 数据 = 到达用户或用户组标志 + 目标用户或用户组长度 + 目标用户或用户组 + 数据长度 + 数据
     *
     * @param transData
     * @return
     */
    public static String parseContentFromTransData(byte[] transData) {
        // After the name come a two-byte big-endian length and the GBK data; type, 3, "abc", 0x00
        // 0x05, "hello" needs 12 bytes and gives "hello".
        String content = null;
        if (transData.length < 4) {
            return content;
        }
        if (transData[1] < 0 || 2 + transData[1] + 2 > transData.length) {
            return content;
        }
        byte[] lengthBytes = new byte[4];
        lengthBytes[0] = 0x00;
        lengthBytes[1] = 0x00;
        lengthBytes[2] = transData[2 + transData[1]];
        lengthBytes[3] = transData[2 + transData[1] + 1];
        // The data length is read unsigned through byteArrayToInt, so it ranges from 0 to 65535.
        int length = byteArrayToInt(lengthBytes);
        if (2 + transData[1] + 2 + length > transData.length) {
            return content;
        }
        byte[] contentBytes = new byte[length];
        System.arraycopy(transData, 2 + transData[1] + 2, contentBytes, 0, contentBytes.length);
        try {
            content = new String(contentBytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    /*******************************************************************************************************************/
    /**********************************************************************************************/
    // byte数组以十六进制格式化显示，每5个字节换行
    public static void printlBytesByHex(byte[] buf) {
        // Writes each byte as two lowercase hex digits followed by two spaces, with a newline
        // after every fifth byte; 7d 7d 00 01 0a 01 prints five bytes on one line and 01 on the
        // next. The string is built on every call but logged only when Constants.DEBUG is set.
        if (buf == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hexS = Integer.toHexString(buf[i] & 0xFF);
            if (hexS.length() < 2) {
                sb.append("0");
            }
            sb.append(hexS);
            sb.append("  ");
            if ((i + 1) % 5 == 0) {
                sb.append("\n");
            }
        }
        sb.append("\n");
        if (Constants.DEBUG) {
            Log.d(TAG, sb.toString());
        }
    }

    // 单个byte以十六进制格式化显示
    public static void printlBytesByHex(byte buf) {
        // Same formatting for a single byte, so 0x0a prints as "0a".
        StringBuffer sb = new StringBuffer();
        {
            String hexS = Integer.toHexString(buf & 0xFF);
            if (hexS.length() < 2) {
                sb.append("0");
            }
            sb.append(hexS);
        }
        sb.append("\n");
        if (Constants.DEBUG) {
            Log.d(TAG, sb.toString());
        }
    }

}
