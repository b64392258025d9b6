/*
 * Keeps one OutVolsType object with audio output settings: a main volume, a group count, and for
 * seven groups a group volume, left and right volume, left and right delay, left and right
 * phase-invert flags and a name. Text key/value pairs arriving through getDataFromStmInString are
 * parsed and written into that object. They are then re-sent through the service as
 * ServiceMessages tagged with the AUDIO_OUT_VOL key set. Messages coming the other way through
 * getMessageFromInterface update the same object and become "SET ..." command strings passed to
 * service.sendData. Both paths swallow every exception, so a malformed entry is silently dropped
 * at the point where it fails.
 */
package ru.dalbedor.c12.ServiceTypes;

import static ru.dalbedor.c12.Consts.Keys.DELAY;
import static ru.dalbedor.c12.Consts.Keys.GROUP_COUNT;
import static ru.dalbedor.c12.Consts.Keys.GROUP_NAME;
import static ru.dalbedor.c12.Consts.Keys.INVERT;
import static ru.dalbedor.c12.Consts.Keys.VOL;

import ru.dalbedor.c12.Consts.AudioOutVolGroup;
import ru.dalbedor.c12.Consts.KeySets;
import ru.dalbedor.c12.Service.AbstructUSBHIDService;

/**
 * One instance serves one service; the interface methods below fill the shared vols object, and
 * getOutVols exposes what they have gathered.
 */
public class AudioOutVolServiceBackClass implements BackClassInterface {

	/**
	 * Tag for every ServiceMessage built here; its name() is also the string given to
	 * sendServiceMessageToInterfaces as the destination.
	 */
	private final KeySets keySet = KeySets.AUDIO_OUT_VOL;
	
	/**
	 * Used in both directions: interface-bound messages go out through
	 * sendServiceMessageToInterfaces, device-bound commands through sendData.
	 */
	private AbstructUSBHIDService service;
	
	/**
	 * Created once in the constructor and never replaced, so a reference taken from getOutVols
	 * keeps seeing every later update from both paths.
	 */
	private OutVolsType vols;
	
	/**
	 * Starts false and changes only through setInitialized; no method here reads it to gate
	 * parsing or sending.
	 */
	private boolean isInitialized;
	
	/**
	 * The service is stored as given, with no null check; a null service only fails later, inside
	 * the swallowed try blocks.
	 */
	public AudioOutVolServiceBackClass(AbstructUSBHIDService service) {
		this.service = service;
		this.vols = new OutVolsType();
		this.isInitialized = false;
	}
	
	@Override
	public boolean isInitialized() {
		return this.isInitialized;
	}

	@Override
	public void setInitialized(boolean isInitialized) {
		this.isInitialized = isInitialized;
		
	}
	
	/**
	 * Dispatches on key, compared against the names of the Keys constants. VOL, DELAY and INVERT
	 * values have the form "<sub-key> <value>", split on a single space. GROUP_NAME instead puts a
	 * one-character group key directly in front of the name. A key that matches none of the five
	 * names is ignored.
	 */
	@Override
	public void getDataFromStmInString(String key, String value) {
		try {
		if (key.equals(GROUP_COUNT.name()))
		{
			// Only stored; unlike the other keys, no message is forwarded for a group count. A
			// non-numeric value throws, and the outer catch drops it.
			vols.groupCount = Integer.parseInt(value);
		} else if (key.equals(VOL.name())) {
			// Example: "0 35" splits into ["0", "35"] and sets the main volume to 35. A value
			// without a space makes volArr[1] throw, and a double space leaves an empty second
			// element that fails parseInt; either way nothing is stored or sent.
			String[] volArr = value.split(" ");
			int vol = Integer.parseInt(volArr[1]);
			
			// Built before the sub-key is known; if no branch below matches, the message is still
			// forwarded, with no sub-key set by this method.
			ServiceMessage msg = new ServiceMessage(keySet,VOL,vol);
			
			// The branches are tried in the order main, group volume, left volume, right volume,
			// and the first matching key wins.
			if (volArr[0].equals("0")) {
				vols.mainVol = vol;
				msg.setSubKey("0");
				// Has its own try block, so a failure in updateNotification does not skip the
				// forwarding below; this is the only call to updateNotification in the class.
				try {
					service.updateNotification(1);
				} catch (Exception e) {
				}
			} 
			else if (AudioOutVolGroup.GROUP1.getGroupVolKey().equals(volArr[0])) {
				vols.group1.groupVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getGroupVolKey());
			}
			else if (AudioOutVolGroup.GROUP2.getGroupVolKey().equals(volArr[0])) {
				vols.group2.groupVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getGroupVolKey());

			}
			else if (AudioOutVolGroup.GROUP3.getGroupVolKey().equals(volArr[0])) {
				vols.group3.groupVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getGroupVolKey());

			}
			else if (AudioOutVolGroup.GROUP4.getGroupVolKey().equals(volArr[0])) {
				vols.group4.groupVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getGroupVolKey());

			}
			else if (AudioOutVolGroup.GROUP5.getGroupVolKey().equals(volArr[0])) {
				vols.group5.groupVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getGroupVolKey());

			}
			else if (AudioOutVolGroup.GROUP6.getGroupVolKey().equals(volArr[0])) {
				vols.group6.groupVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getGroupVolKey());

			}
			else if (AudioOutVolGroup.GROUP7.getGroupVolKey().equals(volArr[0])) {
				vols.group7.groupVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getGroupVolKey());

			}
			else if (AudioOutVolGroup.GROUP1.getlVolKey().equals(volArr[0])) {
				vols.group1.lVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getlVolKey());

			}
			else if (AudioOutVolGroup.GROUP2.getlVolKey().equals(volArr[0])) {
				vols.group2.lVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getlVolKey());

			}
			else if (AudioOutVolGroup.GROUP3.getlVolKey().equals(volArr[0])) {
				vols.group3.lVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getlVolKey());

			}
			else if (AudioOutVolGroup.GROUP4.getlVolKey().equals(volArr[0])) {
				vols.group4.lVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getlVolKey());

			}
			else if (AudioOutVolGroup.GROUP5.getlVolKey().equals(volArr[0])) {
				vols.group5.lVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getlVolKey());

			}
			else if (AudioOutVolGroup.GROUP6.getlVolKey().equals(volArr[0])) {
				vols.group6.lVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getlVolKey());

			}
			else if (AudioOutVolGroup.GROUP7.getlVolKey().equals(volArr[0])) {
				vols.group7.lVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getlVolKey());

			}
			else if (AudioOutVolGroup.GROUP1.getrVolKey().equals(volArr[0])) {
				vols.group1.rVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getrVolKey());

			}
			else if (AudioOutVolGroup.GROUP2.getrVolKey().equals(volArr[0])) {
				vols.group2.rVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getrVolKey());

			}
			else if (AudioOutVolGroup.GROUP3.getrVolKey().equals(volArr[0])) {
				vols.group3.rVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getrVolKey());

			}
			else if (AudioOutVolGroup.GROUP4.getrVolKey().equals(volArr[0])) {
				vols.group4.rVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getrVolKey());

			}
			else if (AudioOutVolGroup.GROUP5.getrVolKey().equals(volArr[0])) {
				vols.group5.rVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getrVolKey());

			}
			else if (AudioOutVolGroup.GROUP6.getrVolKey().equals(volArr[0])) {
				vols.group6.rVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getrVolKey());

			}
			else if (AudioOutVolGroup.GROUP7.getrVolKey().equals(volArr[0])) {
				vols.group7.rVol = vol;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getrVolKey());

			}
			
			
			service.sendServiceMessageToInterfaces(keySet.name(),msg);
			
		} else if (key.equals(DELAY.name())) {
			// Uses the same "<sub-key> <value>" layout as VOL but parses a float, so "<key> 2.5"
			// stores 2.5f. Float.parseFloat also accepts forms such as "NaN" or "1e2", and those
			// pass through unchanged.
			String[] delayArr = value.split(" ");
			float delay = Float.parseFloat(delayArr[1]);
			
			ServiceMessage msg = new ServiceMessage(keySet, DELAY,delay);
					
			// Left-delay keys are tried before right-delay keys, and there is no main-delay case;
			// an unmatched sub-key still forwards the message.
			if (AudioOutVolGroup.GROUP1.getlDelayKey().equals(delayArr[0])) {
				vols.group1.lDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getlDelayKey());
			}
			else if (AudioOutVolGroup.GROUP2.getlDelayKey().equals(delayArr[0])) {
				vols.group2.lDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getlDelayKey());
			}
			else if (AudioOutVolGroup.GROUP3.getlDelayKey().equals(delayArr[0])) {
				vols.group3.lDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getlDelayKey());
			}
			else if (AudioOutVolGroup.GROUP4.getlDelayKey().equals(delayArr[0])) {
				vols.group4.lDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getlDelayKey());
			}
			else if (AudioOutVolGroup.GROUP5.getlDelayKey().equals(delayArr[0])) {
				vols.group5.lDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getlDelayKey());
			}
			else if (AudioOutVolGroup.GROUP6.getlDelayKey().equals(delayArr[0])) {
				vols.group6.lDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getlDelayKey());
			}
			else if (AudioOutVolGroup.GROUP7.getlDelayKey().equals(delayArr[0])) {
				vols.group7.lDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getlDelayKey());
			}
			else if (AudioOutVolGroup.GROUP1.getrDelayKey().equals(delayArr[0])) {
				vols.group1.rDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getrDelayKey());
			}
			else if (AudioOutVolGroup.GROUP2.getrDelayKey().equals(delayArr[0])) {
				vols.group2.rDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getrDelayKey());
			}
			else if (AudioOutVolGroup.GROUP3.getrDelayKey().equals(delayArr[0])) {
				vols.group3.rDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getrDelayKey());
			}
			else if (AudioOutVolGroup.GROUP4.getrDelayKey().equals(delayArr[0])) {
				vols.group4.rDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getrDelayKey());
			}
			else if (AudioOutVolGroup.GROUP5.getrDelayKey().equals(delayArr[0])) {
				vols.group5.rDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getrDelayKey());
			}
			else if (AudioOutVolGroup.GROUP6.getrDelayKey().equals(delayArr[0])) {
				vols.group6.rDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getrDelayKey());
			}
			else if (AudioOutVolGroup.GROUP7.getrDelayKey().equals(delayArr[0])) {
				vols.group7.rDelay = delay;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getrDelayKey());
			}
			
			
			service.sendServiceMessageToInterfaces(keySet.name(), msg);
		} else if (key.equals(INVERT.name())) {
			String[] invertArr = value.split(" ");
			// Only the exact text "1" means inverted; "0", "true" and "01" all give false. This
			// comparison cannot throw, but a value with no space still fails at invertArr[1].
			boolean invert = invertArr[1].equals("1");
			
			ServiceMessage msg = new ServiceMessage(keySet, INVERT,invert);
			
			// Left-channel flip keys are checked first, then right-channel ones, mirroring the
			// delay branches.
			if (AudioOutVolGroup.GROUP1.getlFlipPhaseKey().equals(invertArr[0])) {
				vols.group1.lFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getlFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP2.getlFlipPhaseKey().equals(invertArr[0])) {
				vols.group2.lFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getlFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP3.getlFlipPhaseKey().equals(invertArr[0])) {
				vols.group3.lFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getlFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP4.getlFlipPhaseKey().equals(invertArr[0])) {
				vols.group4.lFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getlFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP5.getlFlipPhaseKey().equals(invertArr[0])) {
				vols.group5.lFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getlFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP6.getlFlipPhaseKey().equals(invertArr[0])) {
				vols.group6.lFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getlFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP7.getlFlipPhaseKey().equals(invertArr[0])) {
				vols.group7.lFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getlFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP1.getrFlipPhaseKey().equals(invertArr[0])) {
				vols.group1.rFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getrFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP2.getrFlipPhaseKey().equals(invertArr[0])) {
				vols.group2.rFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getrFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP3.getrFlipPhaseKey().equals(invertArr[0])) {
				vols.group3.rFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getrFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP4.getrFlipPhaseKey().equals(invertArr[0])) {
				vols.group4.rFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getrFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP5.getrFlipPhaseKey().equals(invertArr[0])) {
				vols.group5.rFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getrFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP6.getrFlipPhaseKey().equals(invertArr[0])) {
				vols.group6.rFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getrFlipPhaseKey());
			}
			else if (AudioOutVolGroup.GROUP7.getrFlipPhaseKey().equals(invertArr[0])) {
				vols.group7.rFlipPhase = invert;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getrFlipPhaseKey());
			}
			
			service.sendServiceMessageToInterfaces(keySet.name(), msg);
		} else if (key.equals(GROUP_NAME.name())) {
	
			// Example: "2Front Left" gives group "2" and name "Front Left"; the name keeps its
			// spaces because it is not split. An empty value throws in substring and is dropped,
			// and a one-character value yields an empty name.
			String group = value.substring(0, 1);
			String name = value.substring(1);
			ServiceMessage msg = new ServiceMessage(keySet, GROUP_NAME,name);
			
			if (AudioOutVolGroup.GROUP1.getGroupNameKey().equals(group)) {
				vols.group1.groupName = name;
				msg.setSubKey(AudioOutVolGroup.GROUP1.getGroupNameKey());

			}
			else if (AudioOutVolGroup.GROUP2.getGroupNameKey().equals(group)) {
				vols.group2.groupName = name;
				msg.setSubKey(AudioOutVolGroup.GROUP2.getGroupNameKey());

			}
			else if (AudioOutVolGroup.GROUP3.getGroupNameKey().equals(group)) {
				vols.group3.groupName = name;
				msg.setSubKey(AudioOutVolGroup.GROUP3.getGroupNameKey());

			}
			else if (AudioOutVolGroup.GROUP4.getGroupNameKey().equals(group)) {
				vols.group4.groupName = name;
				msg.setSubKey(AudioOutVolGroup.GROUP4.getGroupNameKey());

			}
			else if (AudioOutVolGroup.GROUP5.getGroupNameKey().equals(group)) {
				vols.group5.groupName = name;
				msg.setSubKey(AudioOutVolGroup.GROUP5.getGroupNameKey());

			}
			else if (AudioOutVolGroup.GROUP6.getGroupNameKey().equals(group)) {
				vols.group6.groupName = name;
				msg.setSubKey(AudioOutVolGroup.GROUP6.getGroupNameKey());

			}
			else if (AudioOutVolGroup.GROUP7.getGroupNameKey().equals(group)) {
				vols.group7.groupName = name;
				msg.setSubKey(AudioOutVolGroup.GROUP7.getGroupNameKey());

			}
			
			
			// As with the other keys, a group character that matches no group still forwards the
			// name, with no sub-key set here.
			service.sendServiceMessageToInterfaces(keySet.name(), msg);
		}		
		
		} catch (Exception e) {
		}		
	}

	/**
	 * Byte payloads are accepted but ignored; all handling for this key set goes through the
	 * string path.
	 */
	@Override
	public void getDataFromStmInBytes(String key, byte[] value) {
	}

	/**
	 * Handles the reverse direction: it updates the local copy first, then sends a text command
	 * built from the message's sub-key and value. A null key makes the enum switch throw, and the
	 * exception is swallowed before anything is sent. Keys without a case, such as GROUP_COUNT, do
	 * nothing.
	 */
	@Override 
	public void getMessageFromInterface(ServiceMessage msg) {
		try {
			switch (msg.getKey()) {
			case VOL:
				// A null sub-key throws at this comparison, so no VOL command is sent. Unlike the
				// device path, setting the main volume here never calls updateNotification.
				if (msg.getSubKey().equals("0")) {
					vols.mainVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP1.getGroupVolKey().equals(msg.getSubKey())) {
					vols.group1.groupVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP2.getGroupVolKey().equals(msg.getSubKey())) {
					vols.group2.groupVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP3.getGroupVolKey().equals(msg.getSubKey())) {
					vols.group3.groupVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP4.getGroupVolKey().equals(msg.getSubKey())) {
					vols.group4.groupVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP5.getGroupVolKey().equals(msg.getSubKey())) {
					vols.group5.groupVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP6.getGroupVolKey().equals(msg.getSubKey())) {
					vols.group6.groupVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP7.getGroupVolKey().equals(msg.getSubKey())) {
					vols.group7.groupVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP1.getlVolKey().equals(msg.getSubKey())) {
					vols.group1.lVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP2.getlVolKey().equals(msg.getSubKey())) {
					vols.group2.lVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP3.getlVolKey().equals(msg.getSubKey())) {
					vols.group3.lVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP4.getlVolKey().equals(msg.getSubKey())) {
					vols.group4.lVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP5.getlVolKey().equals(msg.getSubKey())) {
					vols.group5.lVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP6.getlVolKey().equals(msg.getSubKey())) {
					vols.group6.lVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP7.getlVolKey().equals(msg.getSubKey())) {
					vols.group7.lVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP1.getrVolKey().equals(msg.getSubKey())) {
					vols.group1.rVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP2.getrVolKey().equals(msg.getSubKey())) {
					vols.group2.rVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP3.getrVolKey().equals(msg.getSubKey())) {
					vols.group3.rVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP4.getrVolKey().equals(msg.getSubKey())) {
					vols.group4.rVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP5.getrVolKey().equals(msg.getSubKey())) {
					vols.group5.rVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP6.getrVolKey().equals(msg.getSubKey())) {
					vols.group6.rVol = msg.getInValue();
				}
				else if (AudioOutVolGroup.GROUP7.getrVolKey().equals(msg.getSubKey())) {
					vols.group7.rVol = msg.getInValue();
				}
				
				// Sent even when no branch matched, so an unknown sub-key still reaches the
				// device. Example: sub-key "0" with value 40 sends "SET VOL 0 40".
				service.sendData("SET VOL " + msg.getSubKey() + " " + msg.getInValue());
				break;
			case DELAY:
				// Delay messages have no main entry; a sub-key matching neither side updates
				// nothing but is still sent below.
				if (AudioOutVolGroup.GROUP1.getlDelayKey().equals(msg.getSubKey())) {
					vols.group1.lDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP2.getlDelayKey().equals(msg.getSubKey())) {
					vols.group2.lDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP3.getlDelayKey().equals(msg.getSubKey())) {
					vols.group3.lDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP4.getlDelayKey().equals(msg.getSubKey())) {
					vols.group4.lDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP5.getlDelayKey().equals(msg.getSubKey())) {
					vols.group5.lDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP6.getlDelayKey().equals(msg.getSubKey())) {
					vols.group6.lDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP7.getlDelayKey().equals(msg.getSubKey())) {
					vols.group7.lDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP1.getrDelayKey().equals(msg.getSubKey())) {
					vols.group1.rDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP2.getrDelayKey().equals(msg.getSubKey())) {
					vols.group2.rDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP3.getrDelayKey().equals(msg.getSubKey())) {
					vols.group3.rDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP4.getrDelayKey().equals(msg.getSubKey())) {
					vols.group4.rDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP5.getrDelayKey().equals(msg.getSubKey())) {
					vols.group5.rDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP6.getrDelayKey().equals(msg.getSubKey())) {
					vols.group6.rDelay = msg.getFloatValue();
				}
				else if (AudioOutVolGroup.GROUP7.getrDelayKey().equals(msg.getSubKey())) {
					vols.group7.rDelay = msg.getFloatValue();
				}
				
				// The float is formatted by string concatenation, so 2f becomes "2.0" and 0.25f
				// becomes "0.25". A null sub-key here does not throw and appears as the text
				// "null".
				service.sendData("SET DELAY " + msg.getSubKey() + " " + msg.getFloatValue());
				break;
			case INVERT:
				if (AudioOutVolGroup.GROUP1.getlFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group1.lFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP2.getlFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group2.lFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP3.getlFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group3.lFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP4.getlFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group4.lFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP5.getlFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group5.lFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP6.getlFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group6.lFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP7.getlFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group7.lFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP1.getrFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group1.rFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP2.getrFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group2.rFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP3.getrFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group3.rFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP4.getrFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group4.rFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP5.getrFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group5.rFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP6.getrFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group6.rFlipPhase = msg.getBooleanValue();
				}
				else if (AudioOutVolGroup.GROUP7.getrFlipPhaseKey().equals(msg.getSubKey())) {
					vols.group7.rFlipPhase = msg.getBooleanValue();
				}
				
				// Encodes the flag as "1" or "0", the inverse of the parse rule in
				// getDataFromStmInString.
				service.sendData("SET INVERT " + msg.getSubKey() + " " + (msg.getBooleanValue() == true ? "1" : "0"));
				break;
			case GROUP_NAME:
				
				// The name is stored exactly as received, with no check on length or content,
				// before it is sent.
				if (AudioOutVolGroup.GROUP1.getGroupNameKey().equals(msg.getSubKey())) {
					vols.group1.groupName = msg.getStringValue();
				}
				else if (AudioOutVolGroup.GROUP2.getGroupNameKey().equals(msg.getSubKey())) {
					vols.group2.groupName = msg.getStringValue();
				}
				else if (AudioOutVolGroup.GROUP3.getGroupNameKey().equals(msg.getSubKey())) {
					vols.group3.groupName = msg.getStringValue();
				}
				else if (AudioOutVolGroup.GROUP4.getGroupNameKey().equals(msg.getSubKey())) {
					vols.group4.groupName = msg.getStringValue();
				}
				else if (AudioOutVolGroup.GROUP5.getGroupNameKey().equals(msg.getSubKey())) {
					vols.group5.groupName = msg.getStringValue();
				}
				else if (AudioOutVolGroup.GROUP6.getGroupNameKey().equals(msg.getSubKey())) {
					vols.group6.groupName = msg.getStringValue();
				}
				else if (AudioOutVolGroup.GROUP7.getGroupNameKey().equals(msg.getSubKey())) {
					vols.group7.groupName = msg.getStringValue();
				}
				
				// The outgoing command separates sub-key and name with a space, whereas incoming
				// GROUP_NAME values put the name directly after the one-character key.
				service.sendData("SET GROUP NAME " + msg.getSubKey() + " " + msg.getStringValue());
				// Requests the name for the same sub-key again; a reply arriving as GROUP_NAME
				// goes through getDataFromStmInString and is forwarded to the interfaces from
				// there.
				service.sendData("GET GROUP NAME " + msg.getSubKey());
				break;

			}
		} catch (Exception e) {
		}	
	}
	
	/**
	 * Returns the live object, not a copy, so changes made by the caller alter the same state that
	 * both message paths write to.
	 */
	public OutVolsType getOutVols () {
		return this.vols;
	}

	
	
}
