package com.melvinor;

public final class R {
   public static final class string {
      public static final int applovin_key = 2131427365;
      public static final int mail_box = 2131427413;

      private string() {
      }
   }
}
