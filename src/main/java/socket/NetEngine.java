package socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import procotol.BaseData;

/**
 * The connection to the trade socket server (R.string.server_host, R.integer.socket_port). It
 * connects when first needed and again after a loss. Each frame, both ways, is: int length of
 * the rest, int CmdID, int sequence number, long uid of the signed-in user (R.string.UID; the
 * server echoes it), short length and UTF-8 bytes of the message's class name, then the message
 * (BaseData.convertObjectToBytes). An answer carries its request's sequence number and is handed
 * to the request's callback on the main thread; no answer within TIMEOUT_MS, or a lost
 * connection, calls onTimeOut instead.
 */
public class NetEngine {
	private static final String TAG = "NetEngine";
	private static final int TIMEOUT_MS = 10000;
	private static final int CONNECT_TIMEOUT_MS = 3000;

	public interface BaseDataSocketRecvCallBack {
		void onSocketRecv(BaseData data);

		void onTimeOut();
	}

	private static final class Pending {
		final int respCmdId;
		final BaseDataSocketRecvCallBack callBack;

		Pending(int respCmdId, BaseDataSocketRecvCallBack callBack) {
			this.respCmdId = respCmdId;
			this.callBack = callBack;
		}
	}

	private static NetEngine instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService writer = Executors.newSingleThreadExecutor(daemon("NetEngine-write"));
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("NetEngine-timer"));
	private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();
	private final AtomicInteger sequence = new AtomicInteger();
	private Socket socket;
	private DataOutputStream out;

	public static synchronized NetEngine getInstance() {
		if (instance == null) {
			instance = new NetEngine();
		}
		return instance;
	}

	public static boolean hasNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Connects first if needed (waiting a few seconds at most); true when connected. */
	public boolean isConnected() {
		try {
			return writer.submit(this::connect).get(CONNECT_TIMEOUT_MS * 2, TimeUnit.MILLISECONDS);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends pck; the answer whose CmdID is respCmdId goes to callBack (none is awaited when
	 * callBack is null). With timeOut false the request waits for its answer as long as the
	 * connection lasts.
	 */
	public void send(final BaseData pck, int respCmdId, BaseDataSocketRecvCallBack callBack, boolean timeOut) {
		final int seq = sequence.incrementAndGet();
		if (callBack != null) {
			pending.put(seq, new Pending(respCmdId, callBack));
			if (timeOut) {
				timer.schedule(new Runnable() {
					@Override
					public void run() {
						expire(seq);
					}
				}, TIMEOUT_MS, TimeUnit.MILLISECONDS);
			}
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!connect()) {
						throw new IOException("not connected");
					}
					out.write(frame(pck, seq));
					out.flush();
				} catch (Exception e) {
					Log.w(TAG, "send " + pck.getClass().getSimpleName() + ": " + e);
					disconnect();
					expire(seq);
				}
			}
		});
	}

	/** Runs on the writer thread only. */
	private boolean connect() {
		if (socket != null && !socket.isClosed()) {
			return true;
		}
		try {
			String host = MyApplication.instance.getResources().getString(R.string.server_host);
			int port = MyApplication.instance.getResources().getInteger(R.integer.socket_port);
			Socket s = new Socket();
			s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
			socket = s;
			out = new DataOutputStream(s.getOutputStream());
			final DataInputStream in = new DataInputStream(s.getInputStream());
			Thread reader = daemon("NetEngine-read").newThread(new Runnable() {
				@Override
				public void run() {
					read(s, in);
				}
			});
			reader.start();
			return true;
		} catch (IOException e) {
			Log.w(TAG, "connect: " + e);
			return false;
		}
	}

	private void read(Socket s, DataInputStream in) {
		try {
			while (true) {
				byte[] rest = new byte[in.readInt()];
				in.readFully(rest);
				ByteBuffer buffer = ByteBuffer.wrap(rest);
				int cmdId = buffer.getInt();
				int seq = buffer.getInt();
				buffer.getLong();
				byte[] name = new byte[buffer.getShort()];
				buffer.get(name);
				Pending p = pending.get(seq);
				if (p == null || p.respCmdId != cmdId) {
					continue;
				}
				BaseData data = (BaseData) Class.forName(new String(name, StandardCharsets.UTF_8))
						.getDeclaredConstructor().newInstance();
				data.convertBytesToObject(buffer);
				answer(seq, data);
			}
		} catch (Exception e) {
			Log.w(TAG, "connection ended: " + e);
		}
		try {
			s.close();
		} catch (IOException ignored) {
		}
		for (Integer seq : new ArrayList<Integer>(pending.keySet())) {
			expire(seq);
		}
	}

	private void disconnect() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			socket = null;
		}
	}

	private void answer(int seq, final BaseData data) {
		final Pending p = pending.remove(seq);
		if (p != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					p.callBack.onSocketRecv(data);
				}
			});
		}
	}

	private void expire(int seq) {
		final Pending p = pending.remove(seq);
		if (p != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					p.callBack.onTimeOut();
				}
			});
		}
	}

	private static byte[] frame(BaseData pck, int seq) {
		long uid = MyApplication.instance.getCurrentConfig().getInt(R.string.UID, 0);
		byte[] name = pck.getClass().getName().getBytes(StandardCharsets.UTF_8);
		for (int size = 4096; ; size *= 2) {
			try {
				ByteBuffer buffer = ByteBuffer.allocate(size);
				buffer.putInt(0).putInt(pck.CmdID).putInt(seq).putLong(uid);
				buffer.putShort((short) name.length).put(name);
				pck.convertObjectToBytes(buffer);
				buffer.putInt(0, buffer.position() - 4);
				byte[] bytes = new byte[buffer.position()];
				buffer.flip();
				buffer.get(bytes);
				return bytes;
			} catch (BufferOverflowException e) {
				// try again with more room
			}
		}
	}

	private static ThreadFactory daemon(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}
}
