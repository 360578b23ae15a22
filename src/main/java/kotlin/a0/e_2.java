package kotlin.a0;

import java.util.Iterator;
import java.util.List;

import kotlin.u.c.l_2;

/**
 * Every method forwards its arguments unchanged to the static of the same name on j_2 (h_2 for a),
 * so behaviour lives there.
 */
public final class e_2 extends j_2 {
   public static <T> d_2<T> a(Iterator<? extends T> iterator) {
      return h_2.a(iterator);
   }

   public static <T> Iterable<T> c(d_2<? extends T> sequence) {
      return j_2.c(sequence);
   }

   public static <T> d_2<T> d(d_2<? extends T> sequence, int count) {
      return j_2.d(sequence, count);
   }

   /**
    * Arguments are passed through in the same order, including options and extra.
    */
   public static String g(d_2 sequence, CharSequence first, CharSequence second, CharSequence third, int count, CharSequence fourth, l_2 function, int options, Object extra) {
      return j_2.g(sequence, first, second, third, count, fourth, function, options, extra);
   }

   public static <T, R> d_2<R> h(d_2<? extends T> sequence, l_2<? super T, ? extends R> function) {
      return j_2.h(sequence, function);
   }

   public static <T> List<T> j(d_2<? extends T> sequence) {
      return j_2.j(sequence);
   }
}
