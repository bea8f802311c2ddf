/*
 * Encodes bytes to standard-alphabet Base64 without '=' padding, adding a newline after every 19
 * four-character groups and ending any non-empty output with a newline. encode sizes the output
 * array exactly, then runs one Encoder over the whole input in a single process call. Encoder
 * packs each three bytes into a 24-bit value, emits four 6-bit symbols, and then handles a one- or
 * two-byte tail. When assertions are enabled, the written length is checked against the
 * precomputed size.
 */
package com.velreren.tvapi.codec;

import java.io.UnsupportedEncodingException;

public class Base64 {

	/**
	 * The caller supplies output, and process reports in outputLength how many of its bytes it
	 * wrote.
	 */
	abstract static class CoderState {
		public int outputLength;
		public byte[] output;
	}

	static final class Encoder extends CoderState {

		private static final byte[] STANDARD_ALPHABET = { 'A', 'B', 'C', 'D',
				'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
				'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
				'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
				'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/' };

		static {
			byte[] urlSafeAlphabet = { 'A', 'B', 'C', 'D',
					'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
					'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b',
					'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
					'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
					'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '_' };
		}

		/**
		 * 19 groups of 4 symbols make 76-character lines, each covering 57 input bytes.
		 */
		private static final int LINE_GROUPS = 19;

		private final byte[] alphabet;
		/**
		 * Counts the groups still allowed on the current line; when it reaches 0, a newline is
		 * written and the count resets to LINE_GROUPS.
		 */
		private int linePosition;

		private final byte[] buffer;
		/**
		 * pending is the number of filled slots in buffer, at most two bytes carried between
		 * process calls; the constructor starts it at 0.
		 */
		private int pending;

		/**
		 * True unless assertions are enabled for Base64; when they are, the end of process throws
		 * on leftover pending bytes or unread input.
		 */
		private static final boolean innerAssertionsDisabled = (Base64.class
				.desiredAssertionStatus() ? false : true);

		public Encoder() {
			this.output = null;
			this.alphabet = STANDARD_ALPHABET;
			this.buffer = new byte[2];
			this.pending = 0;
			this.linePosition = LINE_GROUPS;
		}

		/**
		 * Writes into output from index 0 and returns true; output must already hold room for
		 * every symbol and newline, as encode computes.
		 */
		public final boolean process(byte[] input, int inputLength) {
			int p;
			int v;
			int b2;
			int b1;
			int b0;
			int i;
			byte[] output;
			byte[] b = this.alphabet;
			byte[] output2 = this.output;
			int op = 0;
			int ip = 0;
			// Cases 1 and 2 complete one group from the buffered bytes plus the first input bytes;
			// v stays -1 when no such group can be formed.
			switch (this.pending) {
			case 1:
				if (2 <= inputLength) {
					b2 = this.buffer[0];
					b1 = input[0];
					ip = 1;
					b0 = input[1];
					ip = 2;
					v = (((b2 & 255) << 16) | ((b1 & 255) << 8)) | (b0 & 255);
					this.pending = 0;
				} else {
					v = -1;
				}
				p = this.linePosition;
				break;
			case 2:
				if (1 <= inputLength) {
					b2 = this.buffer[0];
					b1 = this.buffer[1];
					b0 = input[0];
					ip = 1;
					v = (((b2 & 255) << 16) | ((b1 & 255) << 8)) | (b0 & 255);
					this.pending = 0;
				} else {
					v = -1;
				}
				p = this.linePosition;
				break;
			default:
				p = this.linePosition;
				v = -1;
				break;
			}
			if (v != -1) {
				i = op + 1;
				output = output2;
				output[op] = b[(v >> 18) & 63]; // [00000000 00000000 00000000
												// 00111111]
				op = i + 1;
				output[i] = b[(v >> 12) & 63]; // [00000000 00000000 00000000
												// 00111111]
				i = op + 1;
				output[op] = b[(v >> 6) & 63]; // [00000000 00000000 00000000
												// 00111111]
				op = i + 1;
				output[i] = b[v & 63]; // [00000000 00000000 00000000 00111111]
				p--;
				if (p == 0) {
					i = op + 1;
					output[op] = (byte) 10;
					p = LINE_GROUPS;
					op = i;
				}
			}
			// Each full triple yields four symbols from bits 23-18, 17-12, 11-6 and 5-0, so
			// 'M','a','n' (0x4D616E) gives "TWFu".
			while (ip + 3 <= inputLength) {
				b0 = input[ip];
				b1 = input[ip + 1];
				b2 = input[ip + 2];
				v = (((b0 & 255) << 16) | ((b1 & 255) << 8)) | (b2 & 255);
				i = op + 1;
				output2[op] = b[(v >> 18) & 63]; // [00000000 00000000
													// 00000000 00111111]
				op = i + 1;
				output2[i] = b[(v >> 12) & 63]; // [00000000 00000000
												// 00000000 00111111]
				i = op + 1;
				output2[op] = b[(v >> 6) & 63]; // [00000000 00000000
												// 00000000 00111111]
				output2[i] = b[v & 63]; // [00000000 00000000 00000000 00111111]
				ip += 3;
				op = i + 1; // i+1 = op
				p--;
				if (p == 0) {
					i = op + 1;
					output2[op] = (byte) 10;
					p = LINE_GROUPS;
					op = i;
				}
			}
			// With one byte left, shifting it left by 4 gives 12 bits, which become two symbols
			// and a newline; 0xFF becomes 0xFF0, giving "/w".
			if (ip - this.pending == inputLength - 1) {
				if (this.pending > 0) {
					v = this.buffer[0];
					this.pending--;
				} else {
					v = input[ip];
					ip++;
				}
				v = (v & 255) << 4;
				i = op + 1;
				output2[op] = b[(v >> 6) & 63];
				op = i + 1;
				output2[i] = b[v & 63]; // [00000000 00000000 00000000 00111111]
				output2[op] = (byte) 10;
				op++;
			} else if (ip - this.pending == inputLength - 2) {
				// pending is reduced only after both bytes are taken
				int consumed = 0;
				if (this.pending > 1) {
					b0 = this.buffer[0];
					consumed++;
				} else {
					b0 = input[ip];
					ip++;
				}
				// Two bytes left form 18 bits (b0 << 10 | b1 << 2), which become three symbols and
				// a newline; 0x01, 0x02 give 0x408 and "AQI".
				v = (b0 & 255) << 10;
				if (this.pending > 0) {
					b1 = this.buffer[consumed];
					consumed++;
				} else {
					b1 = input[ip];
					ip++;
				}
				this.pending -= consumed;
				b0 = v | ((b1 & 255) << 2);
				i = op + 1;
				output2[op] = b[(b0 >> 12) & 63];
				op = i + 1;
				output2[i] = b[(b0 >> 6) & 63];
				i = op + 1;
				output2[op] = b[b0 & 63]; // [00000000 00000000 00000000
											// 00111111]
				output2[i] = (byte) 10;
				op = i + 1;
			} else if (op > 0 && p != LINE_GROUPS) {
				// With no tail, a closing newline is added unless output is empty or the last
				// group just filled a line, which already wrote one; 57 bytes thus give 77
				// characters, not 78.
				i = op + 1;
				output2[op] = (byte) 10;
				op = i;
			}
			if (!innerAssertionsDisabled && this.pending != 0) {
				throw new AssertionError();
			} else if (innerAssertionsDisabled || ip == inputLength) {
				// Saving the line position lets a later call continue the same line count.
				this.outputLength = op;
				this.linePosition = p;
				return true;
			} else {
				throw new AssertionError();
			}
		}
	}

	private static final boolean assertionsDisabled = (Base64.class
			.desiredAssertionStatus() ? false : true);

	public static String encode(byte[] buffer) {
		try {
			int lenb3;
			int i;
			Encoder encoder = new Encoder();
			// 4 symbols per full triple, plus 2 for one leftover byte or 3 for two, since no
			// padding is written.
			int outputLength = ((buffer.length / 3) * 4);
			switch (buffer.length % 3) {
			case 1:
				outputLength += 2;
				break;
			case 2:
				outputLength += 3;
				break;
			}
			// Adds one newline per started 57-byte line: 5 bytes give 4+3+1=8 and 58 bytes give
			// 76+2+2=80; empty input gets 0 and encodes to an empty string.
			if (buffer.length > 0) {
				lenb3 = buffer.length - 1;
				i = Encoder.LINE_GROUPS * 3;
				outputLength += (lenb3 / i) + 1;
			}
			encoder.output = new byte[outputLength];
			encoder.process(buffer, buffer.length);
			if (assertionsDisabled || encoder.outputLength == encoder.output.length) {
				// Every Java platform must support US-ASCII, so the catch below is not expected to
				// run.
				return new String(encoder.output, "US-ASCII");
			}
			throw new AssertionError();
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	private Base64() {
	}
}
