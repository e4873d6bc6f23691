/*
 * Holds one chat entry's text, translation and display state as plain public fields, with enums
 * for who sent it, which side it aligns to and which system event it reports.
 */
package com.model;

import com.model.uimodels.countryModel.CountryModel;

public class ChatMessageModel {
   public enum SysMess {
      CONNECTED, WELCOME, FITLER_SEARCHING, STOP, NETERR, WAITING, UNKNOW
   }

   public enum UserType {
      OTHER, SELF, SYS
   }

   public enum UserAlign{
      RIGHT, LEFT, UNKNOW
   }

   public UserAlign userAlign = UserAlign.LEFT;
   public boolean showExtInfo = true;
   /**
    * Holds one of the MESSAGE_TRANSLATION_STATE int constants and starts at UNKNOW (0), so nothing
    * here checks that it stays within 0 to 3.
    */
   public int state = MESSAGE_TRANSLATION_STATE.UNKNOW;
   public CountryModel countryInfo;
   public String messageText;
   public int idMessage;
   public SysMess sysType = SysMess.UNKNOW;
   public UserType userType = UserType.SELF;
   public boolean isLargeText = false;
   /**
    * Starts as an empty string, not null, so it can be read before any translation arrives.
    */
   public String messageTextTranslated = "";
   public int drawable = 0;
   public boolean firstShow = true;

   public ChatMessageModel(){
   }

   public final void setText(String txt) {
      messageText = txt;
   }

   public static class MESSAGE_TRANSLATION_STATE {
      public static final int UNKNOW = 0;
      public static final int TRANSLATED = 1;
      public static final int WAITING = 2;
      public static final int NOT_TRANSLATED = 3;
   }
}
