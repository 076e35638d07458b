/*
 * Draws a 140×50 captcha bitmap and remembers its text. createBitmap picks a new four-character
 * code, draws each character with random colour, skew and offset on a light grey background, and
 * adds four random lines. getCode returns the code from the last createBitmap call, or null before
 * the first call. All callers share the one instance from getInstance, so they all see the same
 * latest code.
 */
package com.example.guoguowangguo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：画出随机 4 位字符和干扰线，getCode 取回最近一次画出的字符
 */
public class BPUtil {

    private static final char[] CHARS = {
            '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    // 验证码位数、干扰线条数
    private static final int CODE_LENGTH = 4;
    private static final int LINE_NUMBER = 4;

    // 图片大小（像素）、字号
    private static final int WIDTH = 140;
    private static final int HEIGHT = 50;
    private static final int FONT_SIZE = 34;

    private static BPUtil bpUtil;

    private String code;
    private Random random = new Random();

    public static synchronized BPUtil getInstance() {
        if (bpUtil == null) {
            bpUtil = new BPUtil();
        }
        return bpUtil;
    }

    /**
     * 生成新的验证码图片
     */
    public Bitmap createBitmap() {
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(FONT_SIZE);
        paint.setFakeBoldText(true);

        // 逐个画字符，位置、颜色、倾斜随机
        int step = WIDTH / (CODE_LENGTH + 1);
        // step is 140 / 5 = 28, so character i starts at 14 + 28·i plus up to 13 px of random
        // offset. The first character lands at x 14 to 27, and the fourth at x 98 to 111.
        for (int i = 0; i < CODE_LENGTH; i++) {
            paint.setColor(randomColor());
            // nextInt(11) gives 0 to 10, so the skew ranges from −0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            int x = step / 2 + i * step + random.nextInt(step / 2);
            // The baseline is 34 plus 0 to 15, so it falls between 34 and 49 and keeps 34-px
            // glyphs inside the 50-px height.
            int y = FONT_SIZE + random.nextInt(HEIGHT - FONT_SIZE);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        // 干扰线
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINE_NUMBER; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次 createBitmap 画出的验证码
     */
    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            buffer.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return buffer.toString();
    }

    private int randomColor() {
        // Each channel stays below 180, so the text and lines are darker than the 238 grey
        // background.
        return Color.rgb(random.nextInt(180), random.nextInt(180), random.nextInt(180));
    }
}
