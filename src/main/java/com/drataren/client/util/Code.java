package com.drataren.client.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Image captcha: createBitmap draws a new random code, getCode returns the text drawn last.
 */
public class Code {
	// Letters and digits without the look-alikes 0/O/o, 1/I/l, since the check is case-sensitive.
	private static final char[] CHARS = "23456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ"
			.toCharArray();

	private static final int CODE_LENGTH = 4;
	private static final int LINE_NUMBER = 4;

	// Bitmap size and text metrics in pixels
	private static final int WIDTH = 140;
	private static final int HEIGHT = 56;
	private static final int FONT_SIZE = 40;
	private static final int PADDING_LEFT = 12;
	private static final int CHAR_SPACE = 30;

	private static Code instance;

	private final Random random = new Random();

	private String code;

	private Code() {
	}

	public static synchronized Code getInstance() {
		if (instance == null) {
			instance = new Code();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		code = createCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < code.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			int x = PADDING_LEFT + i * CHAR_SPACE + random.nextInt(6);
			int y = HEIGHT - 12 - random.nextInt(8);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
		}

		// Noise lines across the text
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH),
					random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * The text of the code drawn last, or null before the first createBitmap.
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	// Dark enough to read on white
	private int randomColor() {
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
