package kotlin.b0;

import java.io.IOException;
import java.util.List;

/**
 * Every method forwards its arguments unchanged to the same-named static on p, g_2, h_2, n_2 or
 * o_2. No logic is added here.
 */
public final class f_2 extends r {
   public static boolean A(CharSequence text, CharSequence other, boolean flag, int options, Object extra) {
      return p.A(text, other, flag, options, extra);
   }

   public static int I(CharSequence text, char ch, int index, boolean flag, int options, Object extra) {
      return p.I(text, ch, index, flag, options, extra);
   }

   public static int J(CharSequence text, String str, int index, boolean flag, int options, Object extra) {
      return p.J(text, str, index, flag, options, extra);
   }

   public static int N(CharSequence text, char ch, int index, boolean flag, int options, Object extra) {
      return p.N(text, ch, index, flag, options, extra);
   }

   public static int O(CharSequence text, String str, int index, boolean flag, int options, Object extra) {
      return p.O(text, str, index, flag, options, extra);
   }

   public static String X(String str, CharSequence text) {
      return p.X(str, text);
   }

   /**
    * Declares IOException because writing to an Appendable can throw it, and g_2.a is allowed to
    * propagate it.
    */
   public static <T> void a(Appendable appendable, T element, kotlin.u.c.l_2<? super T, ? extends CharSequence> function) throws IOException {
      g_2.a(appendable, element, function);
   }

   /**
    * Returns a raw List. The element type is not checked at compile time here.
    */
   public static List b0(CharSequence text, char[] chars, boolean flag, int count, int options, Object extra) {
      return p.b0(text, chars, flag, count, options, extra);
   }

   public static List c0(CharSequence text, String[] strings, boolean flag, int count, int options, Object extra) {
      return p.c0(text, strings, flag, count, options, extra);
   }

   public static String e(String str, String other, int options, Object extra) {
      return h_2.e(str, other, options, extra);
   }

   /**
    * The return type is a boxed Integer, so callers must allow for null.
    */
   public static Integer f(String str) {
      return n_2.f(str);
   }

   /**
    * The return type is a boxed Long, so callers must allow for null.
    */
   public static Long h(String str) {
      return n_2.h(str);
   }

   public static boolean k(String str, String other, boolean flag, int options, Object extra) {
      return o_2.k(str, other, flag, options, extra);
   }

   public static boolean l(String str, String other, boolean flag) {
      return o_2.l(str, other, flag);
   }

   public static String l0(String str, String first, String second, int options, Object extra) {
      return p.l0(str, first, second, options, extra);
   }

   public static boolean m(CharSequence text) {
      return o_2.m(text);
   }

   public static String m0(String str, char ch, String other) {
      return p.m0(str, ch, other);
   }

   public static String n0(String str, char ch, String other, int options, Object extra) {
      return p.n0(str, ch, other, options, extra);
   }

   public static String q(String str, char first, char second, boolean flag, int options, Object extra) {
      return o_2.q(str, first, second, flag, options, extra);
   }

   public static String q0(String str, char ch, String other, int options, Object extra) {
      return p.q0(str, ch, other, options, extra);
   }

   public static String r(String str, String first, String second, boolean flag, int options, Object extra) {
      return o_2.r(str, first, second, flag, options, extra);
   }

   public static String r0(String str, String first, String second, int options, Object extra) {
      return p.r0(str, first, second, options, extra);
   }

   public static boolean s(String str, String other, int index, boolean flag) {
      return o_2.s(str, other, index, flag);
   }

   public static CharSequence s0(CharSequence text) {
      return p.s0(text);
   }

   public static boolean t(String str, String other, boolean flag) {
      return o_2.t(str, other, flag);
   }

   public static boolean u(String str, String other, int index, boolean flag, int options, Object extra) {
      return o_2.u(str, other, index, flag, options, extra);
   }

   public static boolean v(String str, String other, boolean flag, int options, Object extra) {
      return o_2.v(str, other, flag, options, extra);
   }

   public static boolean z(CharSequence text, char ch, boolean flag, int options, Object extra) {
      return p.z(text, ch, flag, options, extra);
   }
}
