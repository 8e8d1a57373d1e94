/*
 * Decodes one binary order-result record into a serializable bean holding the order number,
 * mileage, fee, an int ID, begin and end dates, and three text fields. parseFromBytes moves a
 * single cursor forward through the array. Fixed-width fields are decoded through CmdUtils as a
 * short, an int or BCD strings. Three GBK text fields each start with a length byte, which
 * readLengthPrefixed checks against the bytes left before anything is copied. Every bound check
 * that fails makes the parser return null, so callers never get a half-filled object from a
 * truncated buffer.
 */
package com.melsania.qthpassenger.beans;

import com.melsania.qthpassenger.utils.CmdUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class OrderResult implements Serializable{
    private short orderNum;
    private String realMile;
    private String realFee;
    private int yingYunID;
    private String beginDate;
    private String endDate;
    private String passengerPhone;
    private String vehicleNo;
    private String yingYunZheng;

    public short getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(short orderNum) {
        this.orderNum = orderNum;
    }

    public String getRealMile() {
        return realMile;
    }

    public void setRealMile(String realMile) {
        this.realMile = realMile;
    }

    public String getRealFee() {
        return realFee;
    }

    public void setRealFee(String realFee) {
        this.realFee = realFee;
    }

    public int getYingYunID() {
        return yingYunID;
    }

    public void setYingYunID(int yingYunID) {
        this.yingYunID = yingYunID;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPassengerPhone() {
        return passengerPhone;
    }

    public void setPassengerPhone(String passengerPhone) {
        this.passengerPhone = passengerPhone;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getYingYunZheng() {
        return yingYunZheng;
    }

    public void setYingYunZheng(String yingYunZheng) {
        this.yingYunZheng = yingYunZheng;
    }

    @Override
    public String toString() {
        return "OrderResult{" +
                "orderNum=" + orderNum +
                ", realMile='" + realMile + '\'' +
                ", realFee='" + realFee + '\'' +
                ", yingYunID=" + yingYunID +
                ", beginDate='" + beginDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", passengerPhone='" + passengerPhone + '\'' +
                ", vehicleNo='" + vehicleNo + '\'' +
                ", yingYunZheng='" + yingYunZheng + '\'' +
                '}';
    }

    /**
     * Field order is 2-byte order number, 3-byte BCD mileage, 3-byte BCD fee, length-prefixed
     * phone, 4-byte ID, two 7-byte BCD dates, then length-prefixed vehicle and length-prefixed
     * yingYunZheng text; callers must check the result for null.
     */
    public static OrderResult parseFromBytes(byte[] contents){
        OrderResult result = new OrderResult();

        if(contents == null){
            result = null;
        }else if(contents.length < 25){
            result = null;
        }else {
            // tempIndex is the read cursor; each field advances it by exactly the bytes consumed,
            // so the order of the blocks below must match the wire order.
            int tempIndex = 0;
            byte []temp = new byte[2];
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            result.setOrderNum(CmdUtils.byteArrayToShort(temp));

            temp = new byte[3];
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            result.setRealMile(CmdUtils.bcd2Str(temp));

            temp = new byte[3];
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            result.setRealFee(CmdUtils.bcd2Str(temp));

            // Only sizes the buffer from the prefix byte at tempIndex; the cursor still points at
            // that prefix, so it is stepped past before copying.
            temp = readLengthPrefixed(contents, tempIndex);
            if (temp == null) {
                return null;
            }
            tempIndex++;
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            try {
                // If GBK were unsupported the field would stay null and parsing would carry on,
                // because the exception is only printed.
                result.setPassengerPhone(new String(temp,"GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Checks that the 4-byte ID and the two 7-byte dates fit in what remains. For example,
            // with a phone length of 11 the cursor is at 9 + 11 = 20 here, so at least 38 bytes
            // are needed.
            if (contents.length - tempIndex < 4 + 7 + 7) {
                return null;
            }
            temp = new byte[4];
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            result.setYingYunID(CmdUtils.byteArrayToInt(temp));

            temp = new byte[7];
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            result.setBeginDate(CmdUtils.bcd2Str(temp));

            temp = new byte[7];
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            result.setEndDate(CmdUtils.bcd2Str(temp));

            // The same prefix-then-copy pattern as the phone field, now for the vehicle text.
            temp = readLengthPrefixed(contents, tempIndex);
            if (temp == null) {
                return null;
            }
            tempIndex++;
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            try {
                result.setVehicleNo(new String(temp,"GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The last field reads nothing after it, so trailing bytes beyond this string are
            // ignored.
            temp = readLengthPrefixed(contents, tempIndex);
            if (temp == null) {
                return null;
            }
            tempIndex++;
            System.arraycopy(contents, tempIndex, temp, 0, temp.length);
            tempIndex += temp.length;
            try {
                result.setYingYunZheng(new String(temp,"GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Returns a zero-filled array sized by the length byte at index, or null when index is outside
     * the array or the declared length overruns the data after the prefix.
     */
    private static byte[] readLengthPrefixed(byte[] contents, int index) {
        if (index < 0 || index >= contents.length) {
            return null;
        }
        // Masking treats the prefix as unsigned, so lengths run from 0 to 255 instead of going
        // negative above 127; a length of 0 yields an empty array and an empty string.
        int length = contents[index] & 0xFF;
        // For example, a 30-byte array with a prefix of 12 at index 20 leaves 30 - 20 - 1 = 9
        // bytes, so 12 is rejected.
        if (length > contents.length - index - 1) {
            return null;
        }
        return new byte[length];
    }
}
