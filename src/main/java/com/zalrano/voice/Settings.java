/*
 * Picks the MediaRecorder encoder and output format, sample rate, file extension, content-type
 * string and cache file paths for voice recording. It stores them in public static fields that
 * other code reads. setParameters is the entry point: it checks the API level and passes one
 * preset to setEncoderAndFormat, which overwrites some of those fields. Until setParameters runs,
 * the fields keep their class-load defaults, which match neither preset it chooses: AAC in MPEG_4
 * with a ".3gp" tail.
 */
package com.zalrano.voice;

import android.media.MediaRecorder;
import android.os.Build;

import base.file.FileManager;

public class Settings {
	static final private String TAG = "VoiceSettings";

	/**
	 * Preset ids for setEncoderAndFormat. Ids 1–16 pair one encoder with one output format. Ids
	 * 17–21 also set the sample rate, extension and content type.
	 */
	static final private int TYPE_DEFAULT_DEFAULT = 1;
	static final private int TYPE_DEFAULT_3GP = 2;
	static final private int TYPE_DEFAULT_MPEG4 = 3;
	static final private int TYPE_DEFAULT_RAWARM = 4;

	static final private int TYPE_ARMNB_DEFAULT = 5;
	static final private int TYPE_ARMNB_3GP = 6;
	static final private int TYPE_ARMNB_MPEG4 = 7;
	static final private int TYPE_ARMNB_RAWARM = 8;

	static final private int TYPE_ARMWB_DEFAULT = 9;
	static final private int TYPE_ARMWB_3GP = 10;
	static final private int TYPE_ARMWB_MPEG4 = 11;
	static final private int TYPE_ARMWB_RAWARM = 12;

	static final private int TYPE_AACLC_DEFAULT = 13;
	static final private int TYPE_AACLC_3GP = 14;
	static final private int TYPE_AACLC_MPEG4 = 15;
	static final private int TYPE_AACLC_RAWARM = 16;
	
	static final private int TYPE_USE_AACLC_MPEG_OGG = 17;
	static final private int TYPE_USE_AMRNB_3GP_3GP = 18;
	
	static final private int TYPE_USE_DEFAULT_DEFAULT_OGG = 19;
	static final private int TYPE_USE_HIGH_DEVICE = 20;
	static final private int TYPE_USE_LOW_DEVICE = 21;

	static public int mEncoderValue = MediaRecorder.AudioEncoder.AAC;
	static public int mFormatValue = MediaRecorder.OutputFormat.MPEG_4;
	/**
	 * Built from FileManager.getCacheDirAuto() when the class loads; setFileName replaces it
	 * whenever a preset is applied.
	 */
	static public String mFileName = FileManager.getCacheDirAuto().toString() + "/audio_acc_default.ogg";
	static public String mRecordCacheFilePath = FileManager.getCacheDirAuto().toString() + "/tuding_record";
	/**
	 * Declared after the two paths above, but each of them calls getCacheDirAuto() itself, so this
	 * field's initialization order does not affect them.
	 */
	static public String mRecordCacheDir = FileManager.getCacheDirAuto().toString();
	
	static public String mFileTail = ".3gp";
	
	/**
	 * Holds a bare MIME type in the AAC high-device preset and the class default. The AMR and
	 * default presets store a string with a "Content-Type: " prefix, so readers get whichever form
	 * the last preset wrote.
	 */
	static public String mConnentType = "audio/aac";
	
	static public boolean bApiLevelHigh = true;
	
	static public int SAMPLE_RATE = 16000;
	/**
	 * Of these three, only SAMPLE_RATE is changed by presets (16000 or 8000); setEncoderAndFormat
	 * never touches ENCODING_BIT_RATE or CHANNEL_COUNT.
	 */
	static public int ENCODING_BIT_RATE = 16;
	static public int CHANNEL_COUNT = 1;

	/**
	 * Writes only the fields that each case names, and the rest keep their earlier values. Cases
	 * 1–16 change the encoder, format, file name and an empty tail, but leave SAMPLE_RATE,
	 * mConnentType and mRecordCacheFilePath as they were.
	 */
	static private void setEncoderAndFormat(final int type) {
		switch (type) {
		case TYPE_DEFAULT_DEFAULT: {
			mEncoderValue = MediaRecorder.AudioEncoder.DEFAULT;
			mFormatValue = MediaRecorder.OutputFormat.DEFAULT;
			mFileTail = "";
			setFileName("type_default_default.ogg");
			break;
		}
		case TYPE_DEFAULT_3GP: {
			mEncoderValue = MediaRecorder.AudioEncoder.DEFAULT;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			mFileTail = "";
			setFileName("type_default_3gp.3gp");
			break;
		}
		case TYPE_DEFAULT_MPEG4: {
			mEncoderValue = MediaRecorder.AudioEncoder.DEFAULT;
			mFormatValue = MediaRecorder.OutputFormat.MPEG_4;
			mFileTail = "";
			setFileName("type_default_mpeg4.mp4");
			break;
		}
		case TYPE_DEFAULT_RAWARM: {
			mEncoderValue = MediaRecorder.AudioEncoder.DEFAULT;
			mFormatValue = MediaRecorder.OutputFormat.RAW_AMR;
			mFileTail = "";
			setFileName("type_default_rawamr.amr");
			break;
		}
		case TYPE_ARMNB_DEFAULT: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_NB;
			mFormatValue = MediaRecorder.OutputFormat.DEFAULT;
			mFileTail = "";
			setFileName("type_armnb_default.ogg");
			break;
		}
		case TYPE_ARMNB_3GP: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_NB;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			mFileTail = "";
			setFileName("type_armnb_3gp.3gp");
			break;
		}
		case TYPE_ARMNB_MPEG4: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_NB;
			mFormatValue = MediaRecorder.OutputFormat.MPEG_4;
			mFileTail = "";
			setFileName("type_armnb_mpeg.mp4");
			break;
		}
		case TYPE_ARMNB_RAWARM: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_NB;
			mFormatValue = MediaRecorder.OutputFormat.RAW_AMR;
			mFileTail = "";
			setFileName("type_armnb_rawamr.amr");
			break;
		}
		case TYPE_ARMWB_DEFAULT: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_WB;
			mFormatValue = MediaRecorder.OutputFormat.DEFAULT;
			mFileTail = "";
			setFileName("type_armwb_default.ogg");
			break;
		}
		case TYPE_ARMWB_3GP: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_WB;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			mFileTail = "";
			setFileName("type_armwb_3gp.3gp");
			break;
		}
		case TYPE_ARMWB_MPEG4: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_WB;
			mFormatValue = MediaRecorder.OutputFormat.MPEG_4;
			mFileTail = "";
			setFileName("type_armwb_mpeg.mp4");
			break;
		}
		case TYPE_ARMWB_RAWARM: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_WB;
			mFormatValue = MediaRecorder.OutputFormat.RAW_AMR;
			mFileTail = "";
			setFileName("type_armwb_rawamr.amr");
			break;
		}
		case TYPE_AACLC_DEFAULT: {
			mEncoderValue = MediaRecorder.AudioEncoder.AAC;
			mFormatValue = MediaRecorder.OutputFormat.DEFAULT;
			mFileTail = "";
			setFileName("type_aaclc_default.ogg");
			break;
		}
		case TYPE_AACLC_3GP: {
			mEncoderValue = MediaRecorder.AudioEncoder.AAC;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			mFileTail = "";
			setFileName("type_aaclc_3gp.3gp");
			break;
		}
		case TYPE_AACLC_MPEG4: {
			mEncoderValue = MediaRecorder.AudioEncoder.AAC;
			mFormatValue = MediaRecorder.OutputFormat.MPEG_4;
			mFileTail = "";
			setFileName("type_aaclc_mpeg.mp4");
			break;
		}
		case TYPE_AACLC_RAWARM: {
			mEncoderValue = MediaRecorder.AudioEncoder.AAC;
			mFormatValue = MediaRecorder.OutputFormat.RAW_AMR;
			mFileTail = "";
			setFileName("type_aaclc_rawamr.amr");
			break;
		}
		
		// Also rebuilds the record path from the new tail, giving mRecordCacheDir +
		// "/tuding_record_file.ogg".
		case TYPE_USE_AACLC_MPEG_OGG: {
			mEncoderValue = MediaRecorder.AudioEncoder.AAC;
			mFormatValue = MediaRecorder.OutputFormat.MPEG_4;
			SAMPLE_RATE = 16000;
			mFileTail = ".ogg";
			mConnentType = "Content-Type: audio/amr_nb";
			mRecordCacheFilePath = mRecordCacheDir +"/tuding_record_file" +mFileTail;
			setFileName("type_aaclc_mpeg.ogg");
			break;
		}
		
		case TYPE_USE_AMRNB_3GP_3GP: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_NB;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			SAMPLE_RATE = 8000;			
			mFileTail = ".3gp";
			mConnentType = "Content-Type: audio/amr_nb";
			mRecordCacheFilePath = mRecordCacheDir +"/tuding_record_file" +mFileTail;
			setFileName("type_amrnb_3gp.3gp");
			break;
		}
		// Unlike the neighbouring presets, this one does not rebuild mRecordCacheFilePath, so the
		// previous path stays in use.
		case TYPE_USE_DEFAULT_DEFAULT_OGG: {
			mEncoderValue = MediaRecorder.AudioEncoder.DEFAULT;
			mFormatValue = MediaRecorder.OutputFormat.DEFAULT;
			SAMPLE_RATE = 8000;
			mFileTail = ".ogg";
			setFileName("type_default_default.ogg");
			mConnentType = "Content-Type: audio/amr_nb";
			break;
		}
		
		// Chosen by setParameters on API level 10 and above: AAC in a 3GP container at 16000 Hz,
		// with the record path ending "/tuding_record_file.acc".
		case TYPE_USE_HIGH_DEVICE: {
			mEncoderValue = MediaRecorder.AudioEncoder.AAC;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			SAMPLE_RATE = 16000;			
			mFileTail = ".acc";
			mConnentType = "audio/aac";
			mRecordCacheFilePath = mRecordCacheDir +"/tuding_record_file" +mFileTail;
			setFileName("type_aaclc_mpeg.ogg");

			break;
		}		
		
		// Chosen below API level 10. It sets the same values as the default branch, except for the
		// name passed to setFileName and the record path, which only this case rebuilds.
		case TYPE_USE_LOW_DEVICE: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_NB;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			SAMPLE_RATE = 8000;			
			mFileTail = ".3gp";
			mConnentType = "Content-Type: audio/amr_nb";
			mRecordCacheFilePath = mRecordCacheDir +"/tuding_record_file" +mFileTail;
			setFileName("type_amrnb_3gp.3gp");
			break;
		}
		// Any id outside 1–21 lands here: AMR_NB in 3GP at 8000 Hz.
		default: {
			mEncoderValue = MediaRecorder.AudioEncoder.AMR_NB;
			mFormatValue = MediaRecorder.OutputFormat.THREE_GPP;
			SAMPLE_RATE = 8000;			
			mFileTail = ".3gp";
			mConnentType = "Content-Type: audio/amr_nb";
			setFileName("type_armnb_3gp.3gp");
			break;
		}
		}
	}

	/**
	 * No separator follows "audiotest": for example, setFileName("type_amrnb_3gp.3gp") gives
	 * mRecordCacheDir + "/audiotesttype_amrnb_3gp.3gp".
	 */
	static private void setFileName(final String name) {
		mFileName = mRecordCacheDir + "/audiotest" + name;
	}

	/**
	 * Every call recomputes the preset for the running API level and records the branch taken in
	 * bApiLevelHigh.
	 */
	public static void setParameters() {
		if(Build.VERSION.SDK_INT<10)
		{
			bApiLevelHigh = false;
			setEncoderAndFormat(TYPE_USE_LOW_DEVICE);
		}
		else
		{
			bApiLevelHigh = true;
			setEncoderAndFormat(TYPE_USE_HIGH_DEVICE);
		}
	}

}
