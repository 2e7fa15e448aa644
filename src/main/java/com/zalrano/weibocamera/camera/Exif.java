/*
 * Reads camera metadata from JPEG images and carries it between components. A static parser walks
 * raw JPEG bytes to find the orientation tag and turns it into a rotation in degrees, using pack
 * to assemble multi-byte integers. Instances are filled either from a file through Android's
 * ExifInterface or from a byte array written by getOutputByteArray, and setInputByteArray must
 * read that array in exactly the same order. convertExifToJsonString and hasExifGPS both rely on
 * isValidLocation, which treats zero coordinates as absent.
 */
package com.zalrano.weibocamera.camera;

import android.annotation.TargetApi;
import android.media.ExifInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Exif {
	
	private static final String TAG = "CameraExif";
	
	/**
	 * To get the orientation of the given JPEG data. 
	 * 
	 * @param jpeg the input data
	 * @return the orientation parsed from the data
	 */
	public static int getOrientation(byte[] jpeg) {
        // Null input yields 0, the same result as an upright image.
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // Walk the JPEG markers until the Exif APP1 segment is found.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xff) == 0xff) {
            // A run of padding 0xff bytes before the marker code is skipped one byte at a time.
            if ((jpeg[offset] & 0xff) == 0xff)
                continue; // Skip extra 0xff
            // Markers 0xd8 and 0x01 carry no length field, so they are passed over. Markers 0xd9
            // and 0xda end the walk with length still 0, so the header parsing below is skipped.
            int marker = jpeg[offset++] & 0xff;
            // Check if the marker is valid.
            if (marker == 0xd8 || marker == 0x01)
                continue;
            if (marker == 0xd9 || marker == 0xda)
                break;

            // The two-byte length counts itself but not the marker, so adding it to offset lands
            // on the next 0xff. A value under 2, or one that runs past the array, aborts with 0.
            length = pack(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                Log.e(TAG, "Invalid length");
                return 0;
            }
            // Break if the marker is EXIF in APP1.
            if (marker == 0xe1 && length >= 8
                    && pack(jpeg, offset + 2, 4, false) == 0x45786966
                    && pack(jpeg, offset + 6, 2, false) == 0) {
                // Skipping 8 bytes passes the length field, the 4-byte identifier and the two zero
                // bytes. This leaves offset at the start of the TIFF header and length covering
                // only what follows it.
                offset += 8;
                length -= 8;
                break;
            }
            // Skip other markers.
            offset += length;
            // Because length is reset here, a walk that never finds the segment fails the length >
            // 8 check below.
            length = 0;
        }
        // Parse the Exif (TIFF) header.
        if (length > 8) {
            // Identify the byte order.
            int tag = pack(jpeg, offset, 4, false);
            if (tag != 0x49492a00 && tag != 0x4d4d002a) {
                Log.e(TAG, "Invalid byte order");
                return 0;
            }
            // The first constant selects little-endian reads for every later pack call; the other
            // one means big-endian.
            boolean littleEndian = (tag == 0x49492a00);
            // Get the offset and check if it is reasonable.
            int count = pack(jpeg, offset + 4, 4, littleEndian) + 2;
            // count is the first directory's offset from the TIFF header plus 2, so after the
            // advance, offset sits just past the directory's 2-byte entry count, which is then
            // read at offset - 2. Example: a directory offset of 8 gives count 10. Offsets below 8
            // would point inside the 8-byte header and are rejected, as are offsets beyond the
            // segment.
            if (count < 10 || count > length) {
                Log.e(TAG, "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;
            // Get the count and go through all the elements.
            count = pack(jpeg, offset - 2, 2, littleEndian);
            // Each directory entry is 12 bytes, with the tag at +0 and the orientation value at
            // +8. The loop stops when the entries run out or fewer than 12 bytes remain.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = pack(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = pack(jpeg, offset + 8, 2, littleEndian);
                    // Any value other than these four is logged and returns 0.
                    switch (orientation) {
                    case 1:
                        return 0;
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                    }
                    Log.i(TAG, "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        Log.i(TAG, "Orientation not found");
        return 0;
    }
	
	/**
     * Helper function: To pack the bytes into an integer. It is used to parse
     * the Exif header and other JPEG stuffs. It reads length bytes from offset and
     * returns them as a big-endian or little-endian integer. Callers pass 2 or 4.
     */
    private static int pack(byte[] b, int offset, int length,
            boolean littleEndian) {
        int step = 1;
        // Little-endian reads start at the last byte and walk backwards, so the byte at the
        // highest address ends up most significant. Example: bytes 0x01 0x02 give 258 big-endian
        // and 513 little-endian. Callers must keep offset + length within b.
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }

        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (b[offset] & 0xff);
            offset += step;
        }
        return value;
    }
    
    
    public String whiteBalance;		// 白平衡
	public String make;				// 制造商
	public String model;			// 型号
	public String dateTime;			// 时间
	public String aperture;			// 光圈
	/**
	 * Latitude and longitude stay 0 when no GPS data was read, and isValidLocation treats that as
	 * no location.
	 */
	public double latitude;
	public double longitude;
	public String exposureTime;
	public String focalLength;
	public int iso;
	public int orientation;
	public int width;
	public int height;
	
	/**
	 * The path constructor does not set this; it is set only by setInputByteArray or directly by
	 * callers.
	 */
	public boolean isCamera = false;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public Exif(String path) {
        try {
            // An IOException here is printed and leaves every field at its default. Tags missing
            // from the file give null strings and 0 for the integer fields.
            ExifInterface intf = new ExifInterface(path);
            aperture = intf.getAttribute(ExifInterface.TAG_F_NUMBER);
            dateTime = intf.getAttribute(ExifInterface.TAG_DATETIME);
            exposureTime = intf.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            focalLength = intf.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            float[] latlng = new float[2];
            // getLatLong returns false when there are no GPS tags, leaving both coordinates at 0.
            if (intf.getLatLong(latlng)) {
            	latitude = latlng[0];
            	longitude = latlng[1];
            }
            height = intf.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0);
            width = intf.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0);
            iso = intf.getAttributeInt(ExifInterface.TAG_ISO, 0);
            make = intf.getAttribute(ExifInterface.TAG_MAKE);
            model = intf.getAttribute(ExifInterface.TAG_MODEL);
            // This is the raw tag value, such as 1, 3, 6 or 8, not the degrees returned by
            // getOrientation.
            orientation = intf.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            whiteBalance = intf.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public Exif() {
		super();
	}
	
	public void setInputByteArray(byte[] temp) {
		// Null input leaves the object unchanged. Reads follow the same order and types as
		// getOutputByteArray. A truncated array throws inside the try, so values already read are
		// kept and the rest are left untouched.
		if (temp == null) return;
		ByteArrayInputStream bais = new ByteArrayInputStream(temp);
		DataInputStream in = new DataInputStream(bais);
		try {
			aperture = in.readUTF();
			dateTime = in.readUTF();
			focalLength = in.readUTF();
			make = in.readUTF();
			model = in.readUTF();
			whiteBalance = in.readUTF();
			exposureTime = in.readUTF();
			iso = in.readInt();
			latitude = in.readDouble();
			longitude = in.readDouble();
			isCamera = in.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes seven strings, then iso, the two coordinates and isCamera. orientation, width and
	 * height are not included. Null or empty strings are written as "", so they read back as ""
	 * rather than null.
	 */
	public byte[] getOutputByteArray() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		try {
			out.writeUTF(this.getString(aperture));
			out.writeUTF(this.getString(dateTime));
			out.writeUTF(this.getString(focalLength));
			out.writeUTF(this.getString(make));
			out.writeUTF(this.getString(model));
			out.writeUTF(this.getString(whiteBalance));
			out.writeUTF(this.getString(exposureTime));
			out.writeInt(iso);
			out.writeDouble(latitude);
			out.writeDouble(longitude);
			out.writeBoolean(isCamera);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}
	
	private final String getString(String temp) {
		// TextUtils.isEmpty is true for both null and "", so writeUTF never receives null.
		return TextUtils.isEmpty(temp) ? "" : temp;
	}
	
	/**
	 * 是否有EXIF的GPS
	 */
	public boolean hasExifGPS() {
		return isValidLocation(latitude, longitude);
	}

	/**
	 * 将EXIF信息转换为JSON
	 */
    public JSONObject convertExifToJsonString(double lat, double lng) {
    	// Each string field is stored as "" when null or empty, so every key is present.
    	JSONObject jsonobj = new JSONObject();
    	try {
    		/** 光圈 */
			jsonobj.put("aperture_value", TextUtils.isEmpty(aperture) ? "" : aperture);
			/** 时间 */
			jsonobj.put("datetime", TextUtils.isEmpty(dateTime) ? "" : dateTime);
			/** 曝光 */
			jsonobj.put("exposure_mode", TextUtils.isEmpty(exposureTime) ? "" : exposureTime);
			/** 焦距 */
			jsonobj.put("focal_length", TextUtils.isEmpty(focalLength) ? "" : focalLength);
			/** ISO */
			jsonobj.put("iso_speed_ratings", iso);
			/** 制造商 */
			jsonobj.put("make", TextUtils.isEmpty(make) ? "" : make);
			/** 型号 */
			jsonobj.put("model", TextUtils.isEmpty(model) ? "" : model);
			/** 白平衡 */
			jsonobj.put("white_balance", TextUtils.isEmpty(whiteBalance) ? "" : whiteBalance);
			// GPS
			if (isValidLocation(latitude, longitude)) {
				// Coordinates from the image win. The lat and lng arguments are used only when the
				// image has none, and "0" is stored when neither pair is valid. Values are stored
				// as strings, not numbers.
				jsonobj.put("latitude", String.valueOf(latitude));
				jsonobj.put("longitude", String.valueOf(longitude));
			} else if (isValidLocation(lat, lng)) {
				jsonobj.put("latitude", String.valueOf(lat));
				jsonobj.put("longitude", String.valueOf(lng));
			} else {
				jsonobj.put("latitude", String.valueOf(0));
				jsonobj.put("longitude", String.valueOf(0));
			}
			// exif中没有的信息
			jsonobj.put("shutter_speed_value", "");
			jsonobj.put("color_space", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// On JSONException the partly filled object is still returned.
    	return jsonobj;
	}
	
    public static final boolean isValidLocation(double lat, double lng) {
		// Both magnitudes must lie strictly between 1e-6 and 90 or 180. This rejects points on the
		// equator or prime meridian, the poles and ±180 longitude. Example: (39.9, 116.4) passes,
		// while (0.0, 116.4) fails.
		return Math.abs(lat) > 1e-6 && Math.abs(lat) < 90 && Math.abs(lng) > 1e-6 && Math.abs(lng) < 180;
	}
	
}
