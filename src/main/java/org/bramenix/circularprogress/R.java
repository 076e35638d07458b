package org.bramenix.circularprogress;

public final class R {
   public static final class array {
      public static final int circular_default_color_sequence;

      static {
         circular_default_color_sequence = 2131427328;
      }
   }

   public static final class attr {
      public static final int angleAnimationDurationMillis = 2130772028;
      public static final int borderWidth = 2130772025;
      public static final int colorSequence = 2130772026;
      public static final int minSweepAngle = 2130772029;
      public static final int sweepAnimationDurationMillis = 2130772027;
   }

   public static final class color {
      public static final int circular_blue;
      public static final int circular_green;
      public static final int circular_red;
      public static final int circular_yellow;

      static {
         circular_blue = 2131492910;
         circular_green = 2131492911;
         circular_red = 2131492912;
         circular_yellow = 2131492913;
      }
   }

   public static final class dimen {
      public static final int circular_default_border_width;

      static {
         circular_default_border_width = 2131165256;
      }
   }

   public static final class integer {
      public static final int circular_default_angleAnimationDurationMillis;
      public static final int circular_default_miniSweepAngle;
      public static final int circular_default_sweepAnimationDuration;

      static {
         circular_default_angleAnimationDurationMillis = 2131361797;
         circular_default_miniSweepAngle = 2131361798;
         circular_default_sweepAnimationDuration = 2131361799;
      }
   }

   public static final class styleable {
      public static final int CircularProgressView_angleAnimationDurationMillis;
      public static final int CircularProgressView_borderWidth;
      public static final int CircularProgressView_colorSequence;
      public static final int CircularProgressView_minSweepAngle;
      public static final int CircularProgressView_sweepAnimationDurationMillis;
      public static final int[] CircularProgressView;

      static {
         CircularProgressView_angleAnimationDurationMillis = 3;
         CircularProgressView_borderWidth = 0;
         CircularProgressView_colorSequence = 1;
         CircularProgressView_minSweepAngle = 4;
         CircularProgressView_sweepAnimationDurationMillis = 2;
         CircularProgressView = new int[]{2130772025, 2130772026, 2130772027, 2130772028, 2130772029};
      }
   }
}
