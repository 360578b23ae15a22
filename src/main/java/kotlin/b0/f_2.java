package kotlin.b0;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Every method forwards its arguments to a static of kotlin.text.StringsKt; where the bits of
 * options mark an argument as left out, its default goes in its place. No logic is added here.
 */
public final class f_2 {
   public static boolean A(CharSequence text, CharSequence other, boolean flag, int options, Object extra) {
      // Example: A("Hello", "hell", true, 0, null) is true, but with options 4 the flag is dropped
      // and the case-sensitive search gives false.
      return StringsKt.contains(text, other, (options & 4) == 0 && flag);
   }

   public static int I(CharSequence text, char ch, int index, boolean flag, int options, Object extra) {
      // Returns -1 when ch is absent; with options 4 the search starts at 0.
      return StringsKt.indexOf(text, ch, (options & 4) == 0 ? index : 0, (options & 8) == 0 && flag);
   }

   public static int J(CharSequence text, String str, int index, boolean flag, int options, Object extra) {
      return StringsKt.indexOf(text, str, (options & 4) == 0 ? index : 0, (options & 8) == 0 && flag);
   }

   public static int N(CharSequence text, char ch, int index, boolean flag, int options, Object extra) {
      // With options 4 the search starts from the last index: for "abca" and 'a' it starts at 3
      // and returns 3.
      return StringsKt.lastIndexOf(text, ch, (options & 4) == 0 ? index : StringsKt.getLastIndex(text), (options & 8) == 0 && flag);
   }

   public static int O(CharSequence text, String str, int index, boolean flag, int options, Object extra) {
      return StringsKt.lastIndexOf(text, str, (options & 4) == 0 ? index : StringsKt.getLastIndex(text), (options & 8) == 0 && flag);
   }

   public static String X(String str, CharSequence text) {
      // Returns str unchanged when it does not begin with text; "prefix-x" minus "prefix-" is "x".
      return StringsKt.removePrefix(str, text);
   }

   /**
    * Declares IOException because writing to an Appendable can throw it, and appendElement is allowed to
    * propagate it.
    */
   public static <T> void a(Appendable appendable, T element, Function1<? super T, ? extends CharSequence> function) throws IOException {
      StringsKt.appendElement(appendable, element, function);
   }

   public static List b0(CharSequence text, char[] chars, boolean flag, int count, int options, Object extra) {
      // A limit of 0, also used when bit 8 is set, means no limit: "a,b,,c" split on ',' gives a,
      // b, an empty string and c.
      return StringsKt.split(text, chars, (options & 4) == 0 && flag, (options & 8) == 0 ? count : 0);
   }

   public static List c0(CharSequence text, String[] strings, boolean flag, int count, int options, Object extra) {
      return StringsKt.split(text, strings, (options & 4) == 0 && flag, (options & 8) == 0 ? count : 0);
   }

   public static String e(String str, String other, int options, Object extra) {
      // Bit 2 swaps in "|" as the margin prefix.
      return StringsKt.trimMargin(str, (options & 2) == 0 ? other : "|");
   }

   public static Integer f(String str) {
      // Returns null instead of throwing for text that is not a valid Int, such as "12x" or a
      // number too large for 32 bits.
      return StringsKt.toIntOrNull(str);
   }

   public static Long h(String str) {
      return StringsKt.toLongOrNull(str);
   }

   public static boolean k(String str, String other, boolean flag, int options, Object extra) {
      return StringsKt.endsWith(str, other, (options & 4) == 0 && flag);
   }

   public static boolean l(String str, String other, boolean flag) {
      return StringsKt.equals(str, other, flag);
   }

   public static String l0(String str, String first, String second, int options, Object extra) {
      // When first is absent, returns second, or str itself if bit 4 is set: "key=val" with "="
      // gives "key", and "plain" with options 4 gives "plain".
      return StringsKt.substringBefore(str, first, (options & 4) == 0 ? second : str);
   }

   public static boolean m(CharSequence text) {
      return StringsKt.isBlank(text);
   }

   public static String m0(String str, char ch, String other) {
      return StringsKt.substringAfter(str, ch, other);
   }

   public static String n0(String str, char ch, String other, int options, Object extra) {
      return StringsKt.substringBefore(str, ch, (options & 4) == 0 ? other : str);
   }

   public static String q(String str, char first, char second, boolean flag, int options, Object extra) {
      return StringsKt.replace(str, first, second, (options & 8) == 0 && flag);
   }

   public static String q0(String str, char ch, String other, int options, Object extra) {
      // Cuts after the last occurrence of ch, so "a/b/c" with '/' gives "c".
      return StringsKt.substringAfterLast(str, ch, (options & 4) == 0 ? other : str);
   }

   public static String r(String str, String first, String second, boolean flag, int options, Object extra) {
      return StringsKt.replace(str, first, second, (options & 8) == 0 && flag);
   }

   public static String r0(String str, String first, String second, int options, Object extra) {
      return StringsKt.substringAfter(str, first, (options & 4) == 0 ? second : str);
   }

   public static boolean s(String str, String other, int index, boolean flag) {
      return StringsKt.startsWith(str, other, index, flag);
   }

   public static CharSequence s0(CharSequence text) {
      return StringsKt.trim(text);
   }

   public static boolean t(String str, String other, boolean flag) {
      return StringsKt.startsWith(str, other, flag);
   }

   public static boolean u(String str, String other, int index, boolean flag, int options, Object extra) {
      // Same as s, but bit 8 forces a case-sensitive check.
      return StringsKt.startsWith(str, other, index, (options & 8) == 0 && flag);
   }

   public static boolean v(String str, String other, boolean flag, int options, Object extra) {
      return StringsKt.startsWith(str, other, (options & 4) == 0 && flag);
   }

   public static boolean z(CharSequence text, char ch, boolean flag, int options, Object extra) {
      return StringsKt.contains(text, ch, (options & 4) == 0 && flag);
   }
}
