/*
 * Decodes two binary order messages into an order reply. parseFromBytes reads the acceptance
 * reply: order number, car number, terminal, driver position and phone. parseFromOrderStateBytes
 * reads the order-state message: order number, state, start and end coordinates, car number and
 * driver phone. Both parsers walk the array with a running offset, reading fixed-size fields and
 * strings that carry a one-byte length prefix and are decoded as GBK. Coordinates are 4-byte BCD
 * values scaled by 100000, and the private fits check guards each variable-length read so that
 * truncated input yields null.
 */
package com.melsania.qthpassenger.beans;

import com.melsania.qthpassenger.utils.CmdUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class OrderReply implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A boxed Short, so it is null on a fresh instance until one of the parsers sets it.
     */
    private Short orderNum;
    private String ackCarNum;
    private String ackTerminal;
    private double ackLng;
    private double ackLat;
    private String ackPhone;
    /**
     * Set only by parseFromOrderStateBytes; replies from parseFromBytes keep 0.
     */
    private int state;
    /**
     * The start and end coordinates are filled only by parseFromOrderStateBytes, which in turn
     * never sets ackLng and ackLat, so each parser leaves the other's position fields at 0.0.
     */
    private double startLng;
    private double startLat;
    private double endLng;
    private double endLat;

    public Short getOrderNum() {
        return orderNum;
    }

    public String getAckCarNum() {
        return ackCarNum;
    }

    public String getAckTerminal() {
        return ackTerminal;
    }

    public double getAckLng() {
        return ackLng;
    }

    public double getAckLat() {
        return ackLat;
    }

    public String getAckPhone() {
        return ackPhone;
    }

    public void setOrderNum(Short orderNum) {
        this.orderNum = orderNum;
    }

    public void setAckCarNum(String ackCarNum) {
        this.ackCarNum = ackCarNum;
    }

    public void setAckTerminal(String ackTerminal) {
        this.ackTerminal = ackTerminal;
    }

    public void setAckLng(double ackLng) {
        this.ackLng = ackLng;
    }

    public void setAckLat(double ackLat) {
        this.ackLat = ackLat;
    }

    public void setAckPhone(String ackPhone) {
        this.ackPhone = ackPhone;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getStartLng() {
        return startLng;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public double getStartLat() {
        return startLat;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public double getEndLng() {
        return endLng;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public double getEndLat() {
        return endLat;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    @Override
    public String toString() {
        return "OrderReply{" +
                "orderNum=" + orderNum +
                ", ackCarNum='" + ackCarNum + '\'' +
                ", ackTerminal='" + ackTerminal + '\'' +
                ", ackLng=" + ackLng +
                ", ackLat=" + ackLat +
                ", ackPhone='" + ackPhone + '\'' +
                ", state=" + state +
                ", startLng=" + startLng +
                ", startLat=" + startLat +
                ", endLng=" + endLng +
                ", endLat=" + endLat +
                '}';
    }

    /**
     * Layout: a 2-byte order number, a length-prefixed car number, a length-prefixed terminal id,
     * a 4-byte BCD longitude, a 4-byte BCD latitude and a length-prefixed phone. The 13-byte
     * minimum is exactly this layout with all three strings empty: 2 + 1 + 0 + 1 + 0 + 4 + 4 + 1 +
     * 0 = 13. Any bytes after the phone are ignored, because the offset is never compared with the
     * array's end once parsing stops.
     */
    public static OrderReply parseFromBytes(byte[] contents) {
        OrderReply orderReply = new OrderReply();

        // A null array or one shorter than 13 bytes gives null; the first three bytes read below
        // lie inside that floor and need no fits check.
        if (contents == null) {
            orderReply = null;
        } else if (contents.length < 13) {
            orderReply = null;
        } else {

            // orderNum
            int offset = 0;
            byte[] orderNumBytes = new byte[2];
            System.arraycopy(contents, offset, orderNumBytes, 0, orderNumBytes.length);
            offset += orderNumBytes.length;
            orderReply.setOrderNum(CmdUtils.byteArrayToShort(orderNumBytes));

            // ackCarNum
            int carNumLength = contents[offset] & 0xff;
            offset += 1;
            if (!fits(contents, offset, carNumLength)) {
                return null;
            }
            byte[] carNumBytes = new byte[carNumLength];
            System.arraycopy(contents, offset, carNumBytes, 0, carNumBytes.length);
            offset += carNumBytes.length;
            String carNum = null;
            try {
                // GBK is decoded by name; if the runtime lacked that charset, the exception is
                // printed and the field stays null rather than the parse failing.
                carNum = new String(carNumBytes, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            orderReply.setAckCarNum(carNum);

            // ackTerminal
            if (!fits(contents, offset, 1)) {
                return null;
            }
            int ackTerminaLength = contents[offset] & 0xff;
            offset += 1;
            if (!fits(contents, offset, ackTerminaLength)) {
                return null;
            }
            byte[] ackTerminalBytes = new byte[ackTerminaLength];
            System.arraycopy(contents, offset, ackTerminalBytes, 0, ackTerminalBytes.length);
            offset += ackTerminalBytes.length;
            String ackTerminal = null;
            try {
                ackTerminal = new String(ackTerminalBytes, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            orderReply.setAckTerminal(ackTerminal);

            // ackLng
            if (!fits(contents, offset, 4)) {
                return null;
            }
            byte[] ackLngBytes = new byte[4];
            System.arraycopy(contents, offset, ackLngBytes, 0, ackLngBytes.length);
            offset += ackLngBytes.length;
            // The BCD digits are parsed as a decimal integer and divided by 100000, so the digits
            // 11634567 give 116.34567. Integer.parseInt throws NumberFormatException if the digit
            // string holds anything but digits, and nothing here catches it.
            String ackLngStr = CmdUtils.bcd2Str(ackLngBytes);
            int ackLngInt = Integer.parseInt(ackLngStr);
            double ackLng = ackLngInt / 100000.0;
            orderReply.setAckLng(ackLng);

            // ackLat
            if (!fits(contents, offset, 4)) {
                return null;
            }
            byte[] ackLatBytes = new byte[4];
            System.arraycopy(contents, offset, ackLatBytes, 0, ackLatBytes.length);
            offset += ackLatBytes.length;
            String ackLatStr = CmdUtils.bcd2Str(ackLatBytes);
            int ackLatInt = Integer.parseInt(ackLatStr);
            double ackLat = ackLatInt / 100000.0;
            orderReply.setAckLat(ackLat);

            // phone number
            if (!fits(contents, offset, 1)) {
                return null;
            }
            // The phone is the last field, so a declared length that runs past the end of the
            // array fails fits and discards the whole reply.
            int phoneLength = contents[offset] & 0xff;
            offset += 1;
            if (!fits(contents, offset, phoneLength)) {
                return null;
            }
            byte[] phoneBytes = new byte[phoneLength];
            System.arraycopy(contents, offset, phoneBytes, 0, phoneBytes.length);
            offset += phoneBytes.length;
            String phoneNum = null;
            try {
                phoneNum = new String(phoneBytes, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            orderReply.setAckPhone(phoneNum);
        }
        // Here the result is null for null or short input, or a fully filled reply; early returns
        // above cover the truncated cases.
        return orderReply;
    }


    /**
     * Layout: a 2-byte serial number, a 2-byte order number and a 1-byte state. If the state is
     * not 0xef, the message continues with a length-prefixed terminal id, four 4-byte BCD
     * coordinates (start longitude, start latitude, end longitude, end latitude), a
     * length-prefixed phone, a length-prefixed car number and a length-prefixed driver phone. The
     * terminal id and the first phone are stepped over without being stored.
     */
    public static OrderReply parseFromOrderStateBytes(byte[] contents) {
        OrderReply orderReply = new OrderReply();

        // The 15-byte floor applies before the state is read, so even a reply whose state is 0xef,
        // which uses only its first 5 bytes, must be at least 15 bytes long.
        if (contents == null) {
            orderReply = null;
        } else if (contents.length < 15) {
            orderReply = null;
        } else {

            // serilNo
            int offset = 0;
            byte[] serilNoBytes = new byte[2];
            System.arraycopy(contents, offset, serilNoBytes, 0, serilNoBytes.length);
            offset += serilNoBytes.length;
            CmdUtils.byteArrayToShort(serilNoBytes);

            // orderNum
            byte[] orderNumBytes = new byte[2];
            System.arraycopy(contents, offset, orderNumBytes, 0, orderNumBytes.length);
            offset += orderNumBytes.length;
            orderReply.setOrderNum(CmdUtils.byteArrayToShort(orderNumBytes));

            // state
            int state = contents[offset] & 0xff;
            offset += 1;
            orderReply.setState(state);

            // state 0xef carries no further fields
            if (state == 0xef)

                return orderReply;

            // terminalId (skipped)
            int terminalIdLength = contents[offset] & 0xff;
            offset += 1;
            if (!fits(contents, offset, terminalIdLength)) {
                return null;
            }
            byte[] terminalIdBytes = new byte[terminalIdLength];
            System.arraycopy(contents, offset, terminalIdBytes, 0, terminalIdBytes.length);
            offset += terminalIdBytes.length;

            // ackLngStart
            if (!fits(contents, offset, 4)) {
                return null;
            }
            byte[] ackLngStartBytes = new byte[4];
            System.arraycopy(contents, offset, ackLngStartBytes, 0, ackLngStartBytes.length);
            offset += ackLngStartBytes.length;
            String ackLngStartStr = CmdUtils.bcd2Str(ackLngStartBytes);
            // Uses the same BCD-to-degrees conversion as parseFromBytes, but stores the value as
            // the start longitude, not the acknowledged position.
            int ackLngStartInt = Integer.parseInt(ackLngStartStr);
            double ackLngStart = ackLngStartInt / 100000.0;
            orderReply.setStartLng(ackLngStart);

            // ackLatStart
            if (!fits(contents, offset, 4)) {
                return null;
            }
            byte[] ackLatStartBytes = new byte[4];
            System.arraycopy(contents, offset, ackLatStartBytes, 0, ackLatStartBytes.length);
            offset += ackLatStartBytes.length;
            String ackLatStartStr = CmdUtils.bcd2Str(ackLatStartBytes);
            int ackLatStartInt = Integer.parseInt(ackLatStartStr);
            double ackLatStart = ackLatStartInt / 100000.0;
            orderReply.setStartLat(ackLatStart);

            // ackLngEnd
            if (!fits(contents, offset, 4)) {
                return null;
            }
            byte[] ackLngEndBytes = new byte[4];
            System.arraycopy(contents, offset, ackLngEndBytes, 0, ackLngEndBytes.length);
            offset += ackLngEndBytes.length;
            String ackLngEndStr = CmdUtils.bcd2Str(ackLngEndBytes);
            int ackLngEndInt = Integer.parseInt(ackLngEndStr);
            double ackLngEnd = ackLngEndInt / 100000.0;
            orderReply.setEndLng(ackLngEnd);

            // ackLatEnd
            if (!fits(contents, offset, 4)) {
                return null;
            }
            byte[] ackLatEndBytes = new byte[4];
            System.arraycopy(contents, offset, ackLatEndBytes, 0, ackLatEndBytes.length);
            offset += ackLatEndBytes.length;
            String ackLatEndStr = CmdUtils.bcd2Str(ackLatEndBytes);
            int ackLatEndInt = Integer.parseInt(ackLatEndStr);
            double ackLatEnd = ackLatEndInt / 100000.0;
            orderReply.setEndLat(ackLatEnd);

            // phone (skipped)
            if (!fits(contents, offset, 1)) {
                return null;
            }
            // The phone bytes must still be length-checked and copied, because the offset has to
            // move past them before the car number can be found.
            int phoneLength = contents[offset] & 0xff;
            offset += 1;
            if (!fits(contents, offset, phoneLength)) {
                return null;
            }
            byte[] phoneBytes = new byte[phoneLength];
            System.arraycopy(contents, offset, phoneBytes, 0, phoneBytes.length);
            offset += phoneBytes.length;

            // ackCarNum
            if (!fits(contents, offset, 1)) {
                return null;
            }
            int carNumLength = contents[offset] & 0xff;
            offset += 1;
            if (!fits(contents, offset, carNumLength)) {
                return null;
            }
            byte[] carNumBytes = new byte[carNumLength];
            System.arraycopy(contents, offset, carNumBytes, 0, carNumBytes.length);
            offset += carNumBytes.length;
            String carNumStr = null;
            try {
                carNumStr = new String(carNumBytes, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            orderReply.setAckCarNum(carNumStr);

            // ackTel (driver phone)
            if (!fits(contents, offset, 1)) {
                return null;
            }
            // The last field: the driver phone is stored in ackPhone, the same field
            // parseFromBytes fills from its phone, so callers read the driver's number the same
            // way from either parser.
            int ackTelLength = contents[offset] & 0xff;
            offset += 1;
            if (!fits(contents, offset, ackTelLength)) {
                return null;
            }
            byte[] ackTelBytes = new byte[ackTelLength];
            System.arraycopy(contents, offset, ackTelBytes, 0, ackTelBytes.length);
            offset += ackTelBytes.length;
            String ackTelStr = null;
            try {
                ackTelStr = new String(ackTelBytes, "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            orderReply.setAckPhone(ackTelStr);

        }
        return orderReply;
    }

    /**
     * Returns true when length bytes starting at offset lie wholly inside contents, and rejects
     * negative offsets or lengths. For example, with a 13-byte array, offset 11 and length 3 give
     * 14 > 13, so the check fails and the caller returns null.
     */
    private static boolean fits(byte[] contents, int offset, int length) {
        return offset >= 0 && length >= 0 && offset + length <= contents.length;
    }


}
