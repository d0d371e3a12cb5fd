// Replacement of the app's backend for local runs and tests: generated files (silent WAV podcast audio,
// barcode PNG, ticket PDF).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class Media {
	private Media() {
	}

	/** 8 kHz, 8-bit mono PCM silence. */
	static byte[] silentWav(int seconds) {
		int rate = 8000, n = rate * seconds;
		byte[] b = new byte[44 + n];
		put(b, 0, "RIFF");
		le(b, 4, 36 + n, 4);
		put(b, 8, "WAVEfmt ");
		le(b, 16, 16, 4); // fmt chunk size
		le(b, 20, 1, 2); // PCM
		le(b, 22, 1, 2); // mono
		le(b, 24, rate, 4);
		le(b, 28, rate, 4); // byte rate
		le(b, 32, 1, 2); // block align
		le(b, 34, 8, 2); // bits per sample
		put(b, 36, "data");
		le(b, 40, n, 4);
		for (int i = 44; i < b.length; i++)
			b[i] = (byte) 0x80;
		return b;
	}

	private static void put(byte[] b, int at, String s) {
		byte[] a = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(a, 0, b, at, a.length);
	}

	private static void le(byte[] b, int at, int v, int len) {
		for (int i = 0; i < len; i++)
			b[at + i] = (byte) (v >>> (8 * i));
	}

	/** Bars from the bits of the text's UTF-8 bytes: a 1 bit is a wide bar, a 0 bit a narrow one. */
	static byte[] barcodePng(String text) throws Exception {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		List<Integer> bars = new ArrayList<>();
		int[] guard = { 2, 2, 2 };
		for (int g : guard)
			bars.add(g);
		for (byte d : data)
			for (int bit = 7; bit >= 0; bit--)
				bars.add(((d >> bit) & 1) == 1 ? 3 : 1);
		for (int g : guard)
			bars.add(g);
		int unit = 2, quiet = 20, height = 100, width = quiet * 2;
		for (int w : bars)
			width += (w + 2) * unit;
		BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		int x = quiet;
		for (int w : bars) {
			g.fillRect(x, 10, w * unit, height - 20);
			x += (w + 2) * unit;
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A one-page PDF with the lines in Helvetica (ASCII) and the title, any script, in the document info. */
	static byte[] pdf(String title, List<String> lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL\n");
		for (String line : lines) {
			StringBuilder safe = new StringBuilder();
			for (char c : line.toCharArray())
				safe.append(c < 32 || c > 126 ? '?' : c == '(' || c == ')' || c == '\\' ? "\\" + c : "" + c);
			text.append('(').append(safe).append(") Tj T*\n");
		}
		text.append("ET\n");
		StringBuilder hexTitle = new StringBuilder("FEFF");
		for (char c : title.toCharArray())
			hexTitle.append(String.format("%04X", (int) c));
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
				"<< /Title <" + hexTitle + "> /Producer (backend) >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		int[] offsets = new int[objects.length];
		for (int i = 0; i < objects.length; i++) {
			offsets[i] = pdf.length(); // all ASCII, so chars == bytes
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int off : offsets)
			pdf.append(String.format("%010d 00000 n \n", off));
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 6 0 R >>\nstartxref\n")
				.append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
