/*
 * Holds app-wide constants and lookup enums: timeouts, firmware command bytes, firmware list
 * locations, device model codes, broadcast action and extra names, and equalizer and crossover
 * defaults and limits. AudioOutVolGroup and AudioSource map each output group or input source to
 * the string keys of its settings. Keys names every message key, and KeySets groups those names so
 * a screen can ask whether an incoming key concerns it. Several fields, and every enum setter,
 * change static shared state, so a change made anywhere is seen by every reader for the life of
 * the process.
 */
package ru.dalbedor.c12;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class Consts {


	/**
	 * Not final, unlike the timeouts below, so any code can reassign it at run time and all users
	 * then see the new value.
	 */
	public static int USB_Tx_Rx_DataLen = 64;
	public static final int TIME_OUT_WAITING = 15000;
	public static final int CONNECTION_TIMEOUT = 2000;
	public static final int TIMEOUT_WAITING_PARSE = 600;
	public static final int TIMEOUT_WAITING_UPDATE = 1200;
	
	
	/**
	 * Update and version codes reuse the same byte values (Setup and Version share one, Write and
	 * Status share another), so the byte alone does not say which command it is.
	 */
	public static byte FrimwareUpdateSetup = 0x30;
	public static byte FrimwareUpdateWrite = 0x31;
	public static byte FrimwareUpdateEnd = 0x32;
	public static byte FrimwareUpdateAppStart = 0x33;
	public static byte FrimwareUpdateBlock = 0x34;
	public static byte FrimwareUpdateUnlock = 0x35;
	public static byte FrimwareVersion = 0x30;
	public static byte FrimwareUpdateStatus = 0x31;
	
	public static  String URL_TO_JSON_BASE = "https://firmware.example/Firmware/base/FrimwareList.json";
	public static  String URL_TO_JSON_SOUND = "https://firmware.example/Firmware/sound/FrimwareList.json";	
	public static  String URL_TO_JSON_C12 = "https://firmware.example/Firmware/c12/FrimwareList.json";


   
    public static final byte DALBEDOR_MODEL_C12 = 0x00;
	public static final byte DALBEDOR_MODEL_M = 0x01;
	/**
	 * -1 fits in a signed byte and lies outside the model codes 0 and 1.
	 */
	public static final byte DALBEDOR_MODEL_UNKNOWN = -1;
	
	

	public static final String DeviceDalbedor_c12 = "Dalbedor-c12";
	public static final String DeviceDalbedor_m = "Dalbedor-m";
	
	/**
	 * MainActivity registers for RECEIVED, RECEIVED_BYTES, SET_TYPE and SEND_TO_INTERFACE.
	 */
	public static final String ACTION_COMMAND_SET_TYPE= "ru.dalbedor.service.command_type_set";
	public static final String ACTION_COMMAND_GET_TYPE= "ru.dalbedor.service.command_type_get";
	public static final String ACTION_COMMAND_RECEIVED = "ru.dalbedor.service.command_received";
	public static final String ACTION_COMMAND_RECEIVED_BYTES = "ru.dalbedor.service.command_received_bytes";
	public static final String ACTION_COMMAND_SEND = "ru.dalbedor.service.command_send";	
	public static final String ACTION_COMMAND_SEND_BYTES = "ru.dalbedor.service.command_send_bytes";
	public static final String ACTION_COMMAND_SEND_TO_SERVICE = "ru.dalbedor.service.command_send_to_service";
	public static final String ACTION_COMMAND_SEND_TO_INTERFACE = "ru.dalbedor.service.command__send_to_interface";
	public static final String ACTION_COMMAND_STM_CHECK = "ru.dalbedor.service.stm_check";
	// held by this app alone (signature level): the service and the screens talk only to each other
	public static final String PERMISSION_BROADCASTS = "ru.dalbedor.c12.permission.BROADCASTS";
	
	public static final String BROADCAST_EXTRA_DATA = "data"; 
	public static final String BROADCAST_EXTRA_KEY = "key";
	public static final String GET_SERVICE_INFO_KEY = "GET_SERVICE_INFO";
	public static final String APPLICATION_PREFERENCE = "DALBEDOR_APP";
	
	public static final String ACTION_USB_PERMISSION = "com.google.android.HID.action.USB_PERMISSION";
	
	
	/**
	 * The frequency defaults lie within MIN_FREQ..MAX_FREQ (20..22000), and DEF_Q 1.5 lies within
	 * MIN_Q..MAX_Q (0.05..30).
	 */
	public static final int DEF_BOOST = 0;
	public static final int DEF_FREQL = 7000;
	public static final int DEF_FREQH = 60;
	public static final int DEF_ORDER = 2;
	public static final float DEF_Q = 1.5f;
	
	public static final int MAX_FREQ = 22000;
	public static final float MAX_Q = 30.0f;
	
	public static final float X_START_FREQ = 0.65f;
	public static final float X_END_FREQ = 2.17f;
	public static final int MIN_FREQ = 20;
	public static final float MIN_Q = 0.05f;
	/**
	 * Pattern gives day.month.year, then 24-hour time with milliseconds. One instance is shared by
	 * all callers.
	 */
	public static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
	
	/**
	 * For groups 1 to 7 with number n, the keys follow a pattern: left volume is 27+3n, right is
	 * 28+3n, group volume is 26+3n, name key is n, delays are 2n-1 and 2n, and the phase-flip keys
	 * repeat the delay keys. For example GROUP1 gives 30, 31, 29, 1, 1, 2. Groups 8 and 9 carry
	 * only a name key, and UNKNOWN carries all empty strings.
	 */
	public static enum AudioOutVolGroup{
		GROUP1("Group 1","30","31","29","1","1","2","1","2"),
		GROUP2("Group 2","33","34","32","2","3","4","3","4"),
		GROUP3("Group 3","36","37","35","3","5","6","5","6"),
		GROUP4("Group 4","39","40","38","4","7","8","7","8"),
		GROUP5("Group 5","42","43","41","5","9","10","9","10"),
		GROUP6("Group 6","45","46","44","6","11","12","11","12"),
		GROUP7("Group 7","48","49","47","7","13","14","13","14"),
		GROUP8("Group 8","","","","8","","","",""),
		GROUP9("Group 9","","","","9","","","",""),
		UNKNOWN("UNKNOWN","","","","","","","","");
		
		private String lVolKey;
		private String rVolKey;
		private String groupVolKey;
		private String groupName;
		private String groupNameKey;
		private String lDelayKey;
		private String rDelayKey;
		private String lFlipPhaseKey;
		private String rFlipPhaseKey;
		
		 /**
		  * Parameter order differs from field order: display name first, then the three volume
		  * keys, then name key, delays and phase flips.
		  */
		 private AudioOutVolGroup(String group_name,String l_vol_key,String r_vol_key,String gr_vol_key,String group_name_key,
				 String l_delay_key,String r_delay_key,String l_fliph_key, String r_flip_key) {
			this.groupName = group_name;
			this.lVolKey = l_vol_key;
			this.rVolKey = r_vol_key;
			this.groupVolKey = gr_vol_key;
			this.groupNameKey = group_name_key;
			this.lDelayKey = l_delay_key;
			this.rDelayKey = r_delay_key;
			this.lFlipPhaseKey = l_fliph_key;
			this.rFlipPhaseKey = r_flip_key;
			}
		 public String getGroupName()
		 {
			 return groupName;			 
		 }
		 /**
		  * Enum constants are single shared instances, so these setters change the group for every
		  * user until the process ends.
		  */
		 public void setGroupName(String group_name)
		 {
			 groupName = group_name;
		 }
		public String getlVolKey() {
			return lVolKey;
		}
		public void setlVolKey(String lVolKey) {
			this.lVolKey = lVolKey;
		}
		public String getrVolKey() {
			return rVolKey;
		}
		public void setrVolKey(String rVolKey) {
			this.rVolKey = rVolKey;
		}
		public String getGroupVolKey() {
			return groupVolKey;
		}
		public void setGroupVolKey(String groupVolKey) {
			this.groupVolKey = groupVolKey;
		}
		public String getGroupNameKey() {
			return groupNameKey;
		}
		public void setGroupNameKey(String groupNameKey) {
			this.groupNameKey = groupNameKey;
		}
		public String getlDelayKey() {
			return lDelayKey;
		}
		public void setlDelayKey(String lDelayKey) {
			this.lDelayKey = lDelayKey;
		}
		public String getrDelayKey() {
			return rDelayKey;
		}
		public void setrDelayKey(String rDelayKey) {
			this.rDelayKey = rDelayKey;
		}
		public String getlFlipPhaseKey() {
			return lFlipPhaseKey;
		}
		public void setlFlipPhaseKey(String lFlipPhaseKey) {
			this.lFlipPhaseKey = lFlipPhaseKey;
		}
		public String getrFlipPhaseKey() {
			return rFlipPhaseKey;
		}
		public void setrFlipPhaseKey(String rFlipPhaseKey) {
			this.rFlipPhaseKey = rFlipPhaseKey;
		}
		 
	 }
	
/**
 * For USB through SPDIF with source key s from 0 to 4, the routing key is s+17 and both min-volume
 * keys are s+5. For example AUX gives 2, 19, 7, 7. MIC departs from this with 126 and 4, and
 * UNKNOWN uses -1 throughout.
 */
public static enum AudioSource{
		
		UNKNOWN("-1","-1","-1","-1","UNKNOWN"),
		USB("0","17","5","5","Usb audio"),
		BLUETOOTH("1","18","6","6","Bluetooth"),
		AUX("2","19","7","7","AUX in"),
		RADIO("3","20","8","8","FM Radio"),
		SPDIF("4","21","9","9","SPDIF in"),
		MIC("5","126","4","4","MIC");;
		
		private String sourceKey;
		private String routingKey;
		private String minVolGetKey;
		private String minVolSetKey;
		private String notyName;
		
		private AudioSource(String source,String routing,String minvolg,String minvols,String name) {
			sourceKey = source;
			routingKey = routing;			
			minVolGetKey =minvolg;
			minVolSetKey =minvols;
			notyName = name;
		}

		public String getSourceKey() {
			return sourceKey;
		}

		public String getRoutingKey() {
			return routingKey;
		}

		public String getMinVolGetKey() {
			return minVolGetKey;
		}

		public String getMinVolSetKey() {
			return minVolSetKey;
		}
		public String getNotyName()
		{
			return notyName;
		}
	}
	
	/**
	 * Keys are compared as strings through name(), so renaming a constant changes the key text it
	 * matches.
	 */
	public enum Keys{
		SOURCE_ROUTING,
	    SOURCE_SET,
	    
	    VOL,
	    INIT_SOURCE,
	    
	    INVERT,
	    DELAY,
	    GROUP_NAME,
	    GROUP_COUNT,
	    
	    PRESET_CROSS,
	    CROSS,
	    CROSS_ROUTING,
	    CROSSOVER_H_CFG,
	    CROSSOVER_L_CFG,
	    CROSSOVER_COPY_ACTION,
	    CROSSOVER_SAVE,
	    
	    BTN,
	    REMOVE_BTN,
	    NAME_BTN,
	    
	    VERSION_INFO,
	    VERSION_BASE,
	    VERSION_SOUND,
	    VERSION_MODEL,
	    FIRMWARE_UPDATE_READY,
	    VRIFICTION_FIRMWARE_COMPLITE,
	    VRIFICTION_FIRMWARE_FAIL,
	    DOWNLOAD_FIRMWARE_FAIL,
	    DOWNLOAD_FIRMWARE,
	    FIRMWARE_CHECK,
	    PREPARE_FOR_UPDATE,
	    PREPARE_FOR_UPDATE_FAIL,
	    FIRMWARE_UPDATE,
	    FIRMWARE_UPDATE_FAIL,
	    FIRMWARE_UPDATE_OK,
	    SOUND_FIRMWARE_UPDATE,	
	    
	    CNSL,
	    
	    GAIN,
	    STATUS_EQ,
	    PRESET_EQ,
	    EQ_ROUTING,
	    EQ,
	    SAVE_PRESET_EQ,
	    COPY_PRESET_EQ,
	    
	    RADIO,
	    RADIO_FREQ,
	    RADIO_DEV,
	    RADIO_CURENT_PRESET,
	    RADIO_PRESET,
	    RADIO_SIGNAL_LEVEL,
	    RADIO_SEARCH
	}
	
	/**
	 * Some names sit in several sets: VOL belongs to AUDIO_SOURCES, AUDIO_OUT_VOL and RADIO, and
	 * GROUP_COUNT and GROUP_NAME belong to AUDIO_OUT_VOL, EQUALIZER and CROSSOVER.
	 */
	public enum KeySets{
		AUDIO_SOURCES(new HashSet(Arrays.asList(Keys.SOURCE_ROUTING.name(), Keys.SOURCE_SET.name(),Keys.VOL.name(),Keys.INIT_SOURCE.name()))),	
		AUDIO_OUT_VOL(new HashSet(Arrays.asList(Keys.VOL.name(), Keys.INVERT.name(),Keys.DELAY.name(),Keys.GROUP_NAME.name(), Keys.GROUP_COUNT.name()))),	
		EQUALIZER(new HashSet(Arrays.asList(Keys.GAIN.name(), Keys.STATUS_EQ.name(),Keys.PRESET_EQ.name(),Keys.EQ_ROUTING.name(),Keys.EQ.name(),Keys.SAVE_PRESET_EQ.name(),Keys.COPY_PRESET_EQ.name(),Keys.GROUP_COUNT.name(),Keys.GROUP_NAME.name()))),
		CROSSOVER(new HashSet(Arrays.asList(Keys.PRESET_CROSS.name(), Keys.CROSS.name(),Keys.CROSS_ROUTING.name(),Keys.GROUP_COUNT.name(),Keys.GROUP_NAME.name()))),
		UPDATE(new HashSet( Arrays.asList(
				   Keys.VERSION_INFO.name(),
				   Keys.VERSION_BASE.name(),
				   Keys.VERSION_SOUND.name(),
				   Keys.VERSION_MODEL.name(),
				   Keys.FIRMWARE_UPDATE_READY.name(),
				   Keys.VRIFICTION_FIRMWARE_COMPLITE.name(),
				   Keys.VRIFICTION_FIRMWARE_FAIL.name(),	    
				   Keys.DOWNLOAD_FIRMWARE_FAIL.name(),
				   Keys.DOWNLOAD_FIRMWARE.name(),
				   Keys.FIRMWARE_CHECK.name(),
				   Keys.PREPARE_FOR_UPDATE.name(),
				   Keys.PREPARE_FOR_UPDATE_FAIL.name(),
				   Keys.FIRMWARE_UPDATE.name(),
				   Keys.FIRMWARE_UPDATE_FAIL.name(),
				   Keys.FIRMWARE_UPDATE_OK.name(),
				   Keys.SOUND_FIRMWARE_UPDATE.name()
				   
		))),
		BUTTONS(new HashSet(Arrays.asList(Keys.BTN.name(), Keys.NAME_BTN.name(),Keys.REMOVE_BTN.name()))),
		CONSOLE(new HashSet(Arrays.asList(Keys.CNSL.name()))),
		RADIO(new HashSet(Arrays.asList(Keys.RADIO.name(), Keys.RADIO_FREQ.name(),Keys.RADIO_DEV.name(),Keys.RADIO_CURENT_PRESET.name(),Keys.RADIO_PRESET.name(),Keys.VOL.name()))),
		;
		
		private Set<String> keySets;
		
		/**
		 * The raw set passed in is stored as is, and each constant builds its own HashSet.
		 */
		private KeySets(Set carryKeys) {
		
			keySets = carryKeys;
		}
	
		/**
		 * Exact, case-sensitive string match, so callers pass Keys.X.name(). A null key gives
		 * false.
		 */
		public boolean isListiningKey(String key)
		{
			return keySets.contains(key);
		}
		
	}

}
