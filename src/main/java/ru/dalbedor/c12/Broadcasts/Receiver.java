/*
 * Queues each broadcast's action, key and data as it arrives, and a background thread takes
 * entries off the front of the list and passes each to one of four abstract callbacks chosen by
 * the action. onReceive only appends, so it returns at once. Nothing is handed on until
 * startMessageChecker runs, and entries queued before then are delivered once it does. The list is
 * shared by the thread that delivers broadcasts and the checker thread.
 */
package ru.dalbedor.c12.Broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dalbedor.c12.Consts;
import ru.dalbedor.c12.ServiceTypes.ServiceMessage;

/**
 * Receives the service's broadcasts and hands them on, in arrival order, from a thread of its own
 * (the pattern of the service's MessageChecker). Receivers of the calls post their UI work
 * themselves.
 */
public abstract class Receiver extends BroadcastReceiver {
	/**
	 * Each entry is {action, key, data}. The list is synchronized because onReceive adds to it and
	 * MessageChecker removes from it on another thread.
	 */
	private List<Object[]> recivedMessages = Collections.synchronizedList(new ArrayList<Object[]>());
	private MessageChecker msgCkr;

	public Receiver() {
	}

	public abstract void recivedStringData(String key, String data);

	public abstract void recivedByteData(String key, byte[] data);

	public abstract void recivedInitData(String key, Serializable data);

	public abstract void recivedServiceMessage(Consts.KeySets key, ServiceMessage msg);

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// The data is read through the extras Bundle, so a String, byte[] or Serializable all come
		// back as Object. With no extras the data is null.
		recivedMessages.add(new Object[]{intent.getAction(),
				intent.getStringExtra(Consts.BROADCAST_EXTRA_KEY),
				extras == null ? null : extras.get(Consts.BROADCAST_EXTRA_DATA)});
	}

	/**
	 * A checker is started only when none is alive, so repeated calls don't create two consumers
	 * of the list.
	 */
	public synchronized void startMessageChecker() {
		if (msgCkr != null && msgCkr.isAlive())
			return;
		msgCkr = new MessageChecker();
		msgCkr.start();
	}

	public synchronized void stopMessageChecker() {
		if (msgCkr != null)
			msgCkr.stopThis();
	}

	/**
	 * An action matching none of the four is dropped. A cast or KeySets.valueOf that throws on
	 * data of the wrong type or an unknown key is caught by the checker, which drops that entry
	 * and goes on.
	 */
	private void handOn(String action, String key, Object data) {
		if (Consts.ACTION_COMMAND_SEND_TO_INTERFACE.equals(action))
			recivedServiceMessage(Consts.KeySets.valueOf(key), (ServiceMessage) data);
		else if (Consts.ACTION_COMMAND_SET_TYPE.equals(action))
			recivedInitData(key, (Serializable) data);
		else if (Consts.ACTION_COMMAND_RECEIVED.equals(action))
			recivedStringData(key, (String) data);
		else if (Consts.ACTION_COMMAND_RECEIVED_BYTES.equals(action))
			recivedByteData(key, (byte[]) data);
	}

	private class MessageChecker extends Thread {
		private volatile boolean isStopped;

		public void run() {
			// Polls every 10 ms while the list is empty. An interrupt ends the thread at once, and
			// stopThis ends it after the current entry.
			while (!isStopped) {
				if (recivedMessages.isEmpty()) {
					try {
						sleep(10);
					} catch (InterruptedException e) {
						return;
					}
					continue;
				}
				Object[] msg = recivedMessages.remove(0);
				try {
					handOn((String) msg[0], (String) msg[1], msg[2]);
				} catch (Exception ignored) {
				}
			}
		}

		public void stopThis() {
			this.isStopped = true;
		}
	}
}
