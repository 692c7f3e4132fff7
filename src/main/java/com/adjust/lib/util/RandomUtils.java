/*
 * Builds random strings of ASCII letters and digits from one shared SecureRandom, giving each
 * position an even chance of letter or digit.
 */
package com.adjust.lib.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {

  public static Random random = new SecureRandom();

  public static String randomString(int length) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      boolean isChar = (random.nextInt(2) % 2 == 0);// 输出字母还是数字
      if (isChar) { // 字符串
        // 取得大写字母还是小写字母
        int choice =  (random.nextInt(2) % 2 == 0)? 65:97;
        sb.append((char) (choice + random.nextInt(26)));
      } else { // 数字
        sb.append(Integer.toString(random.nextInt(10)));
      }
    }
    return sb.toString();
  }
}
