package com.ibm.ediag.c.sch.impl;

import com.ibm.ediag.c.common.bo.SessionId;
import com.ibm.ediag.c.sch.api.BytesSCHData;
import com.ibm.ediag.c.sch.api.ConnectionException;
import com.ibm.ediag.c.sch.api.SCHData;
import com.ibm.ediag.c.sch.api.SCHException;
import com.ibm.ediag.c.sch.api.TextSCHData;
import com.ibm.ediag.c.sch.connection.ConnectionManager;
import com.ibm.ediag.util.exception.FrameworkException;
import com.ibm.ediag.util.trace.Tracer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;
import java.util.List;

/**
 * This class sends queued messages to the server from its own thread
 */
public class MessageSender implements Runnable {
	
	private boolean running = true;

	/**
	 * The instance of SessionId that is logged in
	 */
	private final SessionId sessionId;

	/**
	 * The list of messages to send
	 */
	private final List queue = new LinkedList();


	/**
	 * The server URL to connect to
	 */
	private URL url;


	/**
	 * Stored cookies as "name=value" strings. A cookie with an already-known name replaces the old
	 * one in place.
	 */
	private LinkedList cookies = new LinkedList();

	

	/**
	 * @param url
	 *            Server URL
	 * @param sessionId
	 */
	public MessageSender(URL url, SessionId sessionId) {
		this.sessionId = sessionId;
		this.url=url;
	}
	

	public void startThread() {
		final Thread t = new Thread(this,"Message Sender for "+sessionId.getUsername()+" on "+url.toExternalForm());
		t.start();
	}

	
	/**
	 * notifyAll wakes a sender waiting on an empty queue so it can see running is false.
	 */
	public void stop() {
		running=false;
		synchronized(queue) {
			queue.notifyAll();
		}
	}


	public void enqueue(ServerExchange exchange) {
		synchronized (queue) {
			queue.add(exchange);
			queue.notify();
		}
	}

	/**
	 * Has no effect once the sender has already taken the exchange.
	 */
	public void dequeue(ServerExchange exchange) {
		synchronized (queue) {
			queue.remove(exchange);
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Exits only once stopped and the queue is empty, so exchanges queued before stop() are
		// still sent.
		while (running||queue.size()>0) {
			ServerExchange req = null;

			// Just take one request from queue at a time
			// request handling may take some time and must not be
			// done in a synchronized block
			synchronized (queue) {
				if (queue.size() == 0) {
					try {
						// Woken by enqueue, stop or interruption; the size check below decides
						// whether there is work.
						queue.wait();
					} catch (InterruptedException e) {
						Tracer.warning(this, "Message Sender thread has been interrupted");
					}
				}

				// If awoken due to stopping, there may be
				// no request to handle. Take care of this
				if (queue.size() > 0) {
					req = (ServerExchange) queue.remove(0);
				} else
					continue;

			}

			if (req != null) {
				execute(req);
				// The caller in sendAndReceive waits on the exchange's monitor, so it is woken
				// only after execute has stored a response or an exception.
				synchronized(req) {
					req.notify();
				}
				// Only exchanges with a listener reach a listener; synchronous ones are read by
				// the waiting caller.
				dispatchResponse(req);
			}

		}
	}

	/**
	 * Failures are reported by setting an exception and an event on the exchange, never by
	 * throwing. The method is also run directly on the caller's thread for URLs other than the
	 * managed one.
	 */
	public void execute(ServerExchange exchange) {

		try {
			ConnectionManager.getInstance().connect(url);
		} catch (ConnectionException e) {
			exchange.setException(e);
			exchange.setEvent("err_connectionEvent");
			return;
		}

		HttpURLConnection connection = null;

		try {
			try {
				try {
					connection = openConnection();
				} catch (SCHException e) {
					exchange.setException(e);
					exchange.setEvent("err_connectionEvent");
					return;
				}

				if (!sendBody(connection, exchange))
					return;

				if (!receiveResponse(connection, exchange))
					return;

			} catch (IOException e) {
				try {
					if (connection != null) {
						// Asks for the status code to tell a 401 from other failures. If that call
						// fails too, its exception is the one reported.
						int status = connection.getResponseCode();
						if (status == 401) {
							exchange.setException(new SCHException(e, 3,
									"C_SCH_0008"));
							
							exchange.setEvent("err_identificationEvent");
							return;
						}
					}
				} catch (IOException e1) {
					e = e1;
				}

				// On other case
				exchange.setException(new SCHException(e, 3, "C_SCH_0003"));
				exchange.setEvent("err_serverComEvent");
				return;
			}
		} catch (Throwable t) {
			// Any other Throwable, such as a failed cast of the request data, is reported as a
			// communication error.
			exchange.setException(new SCHException(t, 3, "C_SCH_0005", new Object[] {"Connection Error"}));
			exchange.setEvent("err_serverComEvent");
			return;
		}
	}

	/**
	 * Inform the dispatcher that the response from the server is received and transmit to right module
	 * @param exchange
	 */

	private void dispatchResponse(ServerExchange exchange) {
		// After stop() nothing is dispatched to listeners; only errors are traced.
		if (running) {
			ServerResponseDispatcher.getInstance().dispatch(exchange);
		} else
			if (exchange.getException() != null) {
				FrameworkException fe = exchange.getException();
				Tracer.errorCode(this, fe.getCode(), fe.getMessageParameters());
			}
	}

	/**
	 * Retrieve encoding of string
	 * 
	 * @param contentType
	 * @return
	 */
	private String getCharset(String contentType) {

		// Returns everything after "charset=", e.g. "text/xml; charset=ISO-8859-1" gives
		// "ISO-8859-1". Without a header or parameter it falls back to UTF-8.
		if (contentType == null)
			return "UTF-8";
		int i = contentType.indexOf("charset=");
		if (i == -1)
			return "UTF-8";
		else
			return contentType.substring(i + "charset=".length());
	}

	/**
	 * create the connection
	 * 
	 * @return
	 * @throws SCHException
	 * @throws IOException
	 */
	private HttpURLConnection openConnection() throws SCHException, IOException {
		URLConnection http = url.openConnection();
		HttpURLConnection httpConnection;

		if (!(http instanceof HttpURLConnection)) {
			Tracer.warning(this, "Unexpected connection format : not http "
					+ http);
			throw new SCHException(3, "C_SCH_0002");
		}
		httpConnection = (HttpURLConnection) http;
		httpConnection.setRequestMethod("POST");
		httpConnection.setDoOutput(true);
		httpConnection.setDoInput(true);
		httpConnection.setUseCaches(false);
		httpConnection.setAllowUserInteraction(false);
		ConnectionManager.getInstance().setConnection(httpConnection,sessionId);
		return httpConnection;

	}

	private static final int CONTENT_TEXT = 1;

	private static final int CONTENT_BINARY = 2;

	/**
	 * Returns -1 for a missing or unrecognised type. The caller reads anything that is not
	 * "application" as text.
	 */
	private int getContentTypeCode(String contentType) {
		if (contentType == null)
			return -1;
		if (contentType.startsWith("text"))
			return CONTENT_TEXT;
		else
			if (contentType.startsWith("application"))
				return CONTENT_BINARY;
			else
				return -1;
	}

	/**
	 * Read all data from stream
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private byte[] readAll(InputStream is) throws IOException {
		final int bufsize = 16384;

		byte[] buf = new byte[bufsize];
		int total = 0;

		BufferedInputStream in = new BufferedInputStream(is);
		int i;
		// Each read fills only the free tail of the buffer. When the buffer is full it doubles,
		// 16384 to 32768 to 65536, and the result is trimmed to the bytes read. An empty stream
		// gives a zero-length array.
		while ((i = in.read(buf, total, buf.length - total)) != -1) {
			total += i;
			if (total == buf.length) {
				byte[] b2 = new byte[buf.length * 2];
				System.arraycopy(buf, 0, b2, 0, buf.length);
				buf = b2;
			}
		}

		byte[] ret = new byte[total];
		System.arraycopy(buf, 0, ret, 0, total);
		in.close();
		return ret;
	}

	/**
	 * Read a set of binary data from the stream until the end
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	private SCHData readBinary(InputStream is) throws IOException {
		byte[] value = readAll(is);
		return new BytesSCHData(value);
	}

	/**
	 * Reads a block of text from the stream
	 * 
	 * @param is
	 *            The stream to read from
	 * @param encoding
	 *            The text encoding, UTF-8 if null
	 * @return The value read (XML format)
	 * @throws IOException
	 */
	private SCHData readText(InputStream is, String encoding) throws IOException {
		// An unknown charset name fails in the String constructor with
		// UnsupportedEncodingException, an IOException.
		if (encoding == null)
			encoding = "UTF-8";

		byte[] value = readAll(is);

		return new TextSCHData(new String(value, encoding));
	}

	/**
	 * Writes a block of binary data to the stream
	 * 
	 * @param os
	 *            The stream to write to
	 * @param data
	 *            The data to write
	 * @throws IOException
	 */
	private void writeBytes(OutputStream os, byte[] data) throws IOException {

		BufferedOutputStream bos = new BufferedOutputStream(os);
		bos.write(data);
		// Closing flushes the buffer and closes the connection's output stream, which ends the
		// request body.
		bos.close();
	}

	/**
	 * Write some text out on the HTTP connection.
	 */
	private void writeText(OutputStream os, String toSend) throws IOException {

		// No charset is given, so the platform default applies. That is the same encoding
		// getBytes() uses for Content-Length in sendBody.
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));

		bw.write(toSend);
		bw.close();

	}

	/**
	 * Read the cookies from the server's response
	 * 
	 * @param httpConnection
	 */
	private void readCookies(HttpURLConnection httpConnection) {
		// Starts at 1 because index 0 holds the status line, which has no key. The loop stops at
		// the first missing key, and j - 1 is the current index after the post-increment.
		int j = 1;
		String name = null;
		while ((name = httpConnection.getHeaderFieldKey(j++)) != null) {
			Tracer.debug(this, "HTTP Header : " + name + ": "
					+ httpConnection.getHeaderField(j - 1));
			if (name.equalsIgnoreCase("Set-Cookie")) {
				String headerValue = httpConnection.getHeaderField(j - 1);
				int separator;
				do {
					// Several cookies in one header are comma-separated, and each piece is handled
					// in turn.
					separator = headerValue.indexOf(',');
					String cookie;
					if (separator != -1) {
						cookie = headerValue.substring(0, separator);
						headerValue = headerValue.substring(separator + 1);
					} else {
						cookie = headerValue;
					}
					cookie = cookie.trim();
					// Keeps only "name=value" and drops attributes after the first ';'.
					int attributeStart = cookie.indexOf(';');
					if (attributeStart > 0)
						cookie = cookie.substring(0, attributeStart);
					int valueStart = cookie.indexOf('=');
					if (valueStart > 0) {
						// The key keeps its '=', so "id=" never matches a stored "idx=1". A piece
						// with no name before '=' is ignored.
						String key = cookie.substring(0, valueStart + 1);
						int size = cookies.size();
						for (int i = 0; i < size; i++) {
							if (((String) cookies.get(i)).startsWith(key)) {
								Tracer.debug(this, "Replaced cookie "
										+ cookies.get(i) + " by " + cookie);
								cookies.set(i, cookie);
								cookie = null;
								break;
							}
						}
						if (cookie != null) {
							Tracer.debug(this, "Saved cookie " + cookie);
							cookies.addLast(cookie);
						}
					}
				} while (separator != -1);
			}
		}
	}

	/**
	 * Add cookies to the HTTP connection
	 * 
	 * @param httpConnection
	 *            Connection where the cookies must be set
	 */
	private void sendCookies(HttpURLConnection httpConnection) {
		// Newest first, joined by ';': stored [a=1, b=2] is sent as "b=2;a=1".
		if (cookies.size() > 0) {
			StringBuffer sb = new StringBuffer((String) cookies.getLast());
			for (int i = cookies.size() - 2; i >= 0; i--) {
				sb.append(';');
				sb.append(((String) cookies.get(i)).trim());
			}
			Tracer.debug(this, "Set session cookie to : " + sb);
			httpConnection.setRequestProperty("Cookie", sb.toString());
		}
	}

	
	/**
	 * Test the access to a URL Test the availability of the Diagnostics Server: The purpose of this method is to test the configured server is
	 * available for the diagnosis (to verify the URL is good..)
	 */
	public static void pingUrl(URL url) throws SCHException {
		// Uses a GET without a body. Both 200 and 401 count as reachable.
		ConnectionManager.getInstance().connect(url);

		try {
			URLConnection http = url.openConnection();
			HttpURLConnection httpConnection;

			if (!(http instanceof HttpURLConnection)) {
				Tracer.warning(Thread.currentThread(),
								"Unexpected connection format : not http "
										+ http);
				throw new SCHException(3, "C_SCH_0002");
			}
			httpConnection = (HttpURLConnection) http;
			httpConnection.setRequestMethod("GET");
			httpConnection.setUseCaches(false);
			httpConnection.setDoOutput(false);
			httpConnection.setDoInput(true);

			ConnectionManager.getInstance().setConnection(httpConnection, null);

			// Getting the code performs the request; the reply is not read, so disconnecting gives
			// the connection back to Jigsaw's pool, which keeps it until then.
			httpConnection.getResponseCode();
			httpConnection.disconnect();
			if (httpConnection.getResponseCode() != 200
					&& httpConnection.getResponseCode() != 401) {
				throw new SCHException(3, "C_SCH_0005", new Object[] {
						Integer.toString(httpConnection.getResponseCode()) });
			}
		} catch (ProtocolException pe) {
			// ProtocolException is an IOException, so its catch must stay before the IOException
			// one.
			throw new SCHException(pe, 3, "C_SCH_0001");
		} catch (IOException ioe) {
			throw new SCHException(ioe, 3, "C_SCH_0003");
		} catch (RuntimeException re) {
			throw new SCHException(re, 3, "C_SCH_0003");
		}
	}

	public void ping() throws SCHException {
		pingUrl(url);
	}


	public SessionId getSessionId() {
		return sessionId;
	}


	/**
	 * @param httpConnection
	 * @param exchange
	 * @return
	 */
	private boolean sendBody(HttpURLConnection httpConnection,
			ServerExchange exchange) {
		try {
			sendCookies(httpConnection);
			// Asks the server to close the connection after this exchange.
			httpConnection.setRequestProperty("Connection", "close");
			switch (exchange.getData().getType()) {
			case SCHData.TEXT:
				httpConnection.setRequestProperty("Content-Type", "text/xml");
				// Content-Length must equal the bytes written. Both use the platform default
				// encoding.
				httpConnection.setRequestProperty("Content-Length", Integer
						.toString(((TextSCHData) (exchange.getData()))
								.getValue().getBytes().length));

				writeText(httpConnection.getOutputStream(),(((TextSCHData) exchange.getData()))
								.getValue());
				break;
			case SCHData.BYTES:
				httpConnection.setRequestProperty("Content-Type",
						"application/octet-stream");
				httpConnection.setRequestProperty("Content-Length", Integer
						.toString(((BytesSCHData) (exchange.getData()))
								.getValue().length));
				writeBytes(httpConnection.getOutputStream(),(((BytesSCHData) (exchange
								.getData()))).getValue());
				break;
			// An unknown data type is rejected before any body is written.
			default:
				exchange.setException(new SCHException(3, "C_SCH_0004"));
				exchange.setEvent("err_serverComEvent");
				return false;
			}
			// The copy carries only the event, so the listener gets handleEvent rather than
			// handleServerResponse.
			dispatchResponse(exchange.withEvent("def_processingEvent"));
		} catch (IOException e) {
			exchange.setException(new SCHException(e, 3, "C_SCH_0003"));
			exchange.setEvent("err_serverComEvent");
			return false;
		}

		return true;

	}

	/**
	 * Receive a response from the server
	 * 
	 * @param httpConnection
	 * @param exchange
	 * @return
	 * @throws IOException 
	 */
	private boolean receiveResponse(HttpURLConnection httpConnection, ServerExchange exchange) throws IOException {

		// Opening the input stream performs the request
		httpConnection.getInputStream();

		// Non-200 replies are not read and yield no cookies. A 401 maps to the identification
		// error.
		if (httpConnection.getResponseCode() != 200) {
			// The reply is not read: disconnecting gives the connection back to Jigsaw's pool.
			httpConnection.disconnect();
			Tracer.errorCode(this, "C_SCH_0102", new Object[] {
					new Integer(httpConnection.getResponseCode()) });
			if (httpConnection.getResponseCode() == 401) {
				exchange.setException(new SCHException(3, "C_SCH_0008"));
				exchange.setEvent("err_identificationEvent");
			} else {
				exchange.setException(new SCHException(3, "C_SCH_0005", new Object[] {
								Integer.toString(httpConnection.getResponseCode()) }));
				exchange.setEvent("err_serverComEvent");
			}
			return false;
		}

		// Cookies are kept only from 200 responses.
		readCookies(httpConnection);
		String charset;
		SCHData response;
		switch (getContentTypeCode(httpConnection.getHeaderField("Content-Type"))) {
		case CONTENT_BINARY:
			response = readBinary(httpConnection.getInputStream());
			break;
		default:
			charset = getCharset(httpConnection.getContentType());
			response = readText(httpConnection.getInputStream(),charset);
			break;
		}

		// The receiving event goes out before the response is stored on the exchange. run()
		// dispatches the response itself later.
		dispatchResponse(exchange.withEvent("def_receivingEvent"));
		exchange.setResponse(response);

		return true;
	}
}
