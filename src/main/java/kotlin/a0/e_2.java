package kotlin.a0;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Every method forwards its arguments unchanged to a static of kotlin.sequences.SequencesKt, so
 * behaviour lives there.
 */
public final class e_2 {
   public static <T> Sequence<T> a(Iterator<? extends T> iterator) {
      return SequencesKt.asSequence(iterator);
   }

   public static <T> Iterable<T> c(Sequence<? extends T> sequence) {
      return SequencesKt.asIterable(sequence);
   }

   public static <T> Sequence<T> d(Sequence<? extends T> sequence, int count) {
      return SequencesKt.take(sequence, count);
   }

   /**
    * Arguments are passed through in the same order; those that the bits of options mark as left out
    * take their defaults.
    */
   public static String g(Sequence sequence, CharSequence first, CharSequence second, CharSequence third, int count, CharSequence fourth, Function1 function, int options, Object extra) {
      return SequencesKt.joinToString(sequence, (options & 2) == 0 ? first : ", ", (options & 4) == 0 ? second : "",
            (options & 8) == 0 ? third : "", (options & 16) == 0 ? count : -1, (options & 32) == 0 ? fourth : "...",
            (options & 64) == 0 ? function : null);
   }

   public static <T, R> Sequence<R> h(Sequence<? extends T> sequence, Function1<? super T, ? extends R> function) {
      return SequencesKt.map(sequence, function);
   }

   public static <T> List<T> j(Sequence<? extends T> sequence) {
      return SequencesKt.toList(sequence);
   }
}
