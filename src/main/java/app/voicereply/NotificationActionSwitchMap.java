package app.voicereply;

import app.device.protocol.NotificationAction;

public abstract class NotificationActionSwitchMap {

   public static final int[] $SwitchMap$app$device$protocol$NotificationAction;


   static {
      // Sized to the enum so every ordinal indexes safely. Ordinals left at 0 fall to the default
      // branch.
      int[] switchMap = new int[NotificationAction.values().length];

      // The action with ordinal 2 is handled as case 1.
      try {
         switchMap[2] = 1;
      } catch (NoSuchFieldError e) {
         ;
      }
      // The positive and negative actions (ordinals 0 and 1) are handled as case 2.
      switchMap[0] = 2;
      switchMap[1] = 2;

      $SwitchMap$app$device$protocol$NotificationAction = switchMap;
   }
}
