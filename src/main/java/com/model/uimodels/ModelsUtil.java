/*
 * Builds chat message models, appends them to the list a chat shows and keeps the list's grouping
 * flags current. Each builder sets the id to the list size before appending, so ids match
 * positions while entries are only appended. The user and self builders take country and avatar
 * from the interactor when it is not null, mark emoji-only text as large and rerun the grouping
 * pass; the system builders skip that pass.
 */
package com.model.uimodels;

import com.lanritia.VideoChatInteractor;
import com.model.ChatMessageModel;
import com.model.commonModels.SexModel;
import com.model.messages.MessageModel;
import com.model.uimodels.countryModel.CountryModel;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

import mini.video.chat.R;

public class ModelsUtil {
    /**
     * Appends a left-aligned system message; any exception while building, for instance from a
     * null list, returns null instead of a model, so callers must check the result.
     */
    public static ChatMessageModel createSysMessageText(String str, ArrayList<ChatMessageModel> arrayList, CountryModel countryModel, ChatMessageModel.SysMess sysMess) {
        try {
            ChatMessageModel chatMessageModel = new ChatMessageModel();
            chatMessageModel.setText(str);
            chatMessageModel.sysType = sysMess;
            chatMessageModel.idMessage = arrayList.size();
            chatMessageModel.userType = ChatMessageModel.UserType.SYS;
            chatMessageModel.userAlign = ChatMessageModel.UserAlign.LEFT;
            chatMessageModel.countryInfo = countryModel;
            chatMessageModel.firstShow = true;
            arrayList.add(chatMessageModel);
            return chatMessageModel;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same steps as createSysMessageText plus the error avatar drawable, and likewise returns null
     * on any exception.
     */
    public static ChatMessageModel createErrorSysMessageText(String str, ArrayList<ChatMessageModel> arrayList, CountryModel countryModel, ChatMessageModel.SysMess sysMess) {
        try {
            ChatMessageModel chatMessageModel = new ChatMessageModel();
            chatMessageModel.setText(str);
            chatMessageModel.sysType = sysMess;
            chatMessageModel.idMessage = arrayList.size();
            chatMessageModel.userType = ChatMessageModel.UserType.SYS;
            chatMessageModel.userAlign = ChatMessageModel.UserAlign.LEFT;
            chatMessageModel.countryInfo = countryModel;
            chatMessageModel.drawable = R.drawable.ic_minichat_error_avatar;
            chatMessageModel.firstShow = true;
            arrayList.add(chatMessageModel);
            return chatMessageModel;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the first line; with more lines, the first line becomes the translation, the line at
     * index length/2 becomes the shown text and state becomes 1. Lines a, b and c give index 1, so
     * b is shown. Trailing newlines add no lines, since split drops trailing empty strings.
     */
    public static ChatMessageModel createUserMessageModelWithString(String str, ArrayList<ChatMessageModel> arrayList, VideoChatInteractor videoChatInteractor) {
        String[] split = str.split("\n");
        String firstLine = split[0];
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.idMessage = arrayList.size();
        chatMessageModel.userType = ChatMessageModel.UserType.OTHER;
        chatMessageModel.userAlign = ChatMessageModel.UserAlign.LEFT;
        chatMessageModel.messageText = firstLine;
        if (videoChatInteractor != null) {
            chatMessageModel.countryInfo = videoChatInteractor.connectedUserCountry;
            chatMessageModel.drawable = new SexModel(videoChatInteractor.interlocutor.getSex()).resID;
        }
        // The large-text check sees only the first line, before the multi-line branch below
        // replaces the shown text.
        chatMessageModel.isLargeText = isLargeText(chatMessageModel.messageText).booleanValue();
        chatMessageModel.firstShow = true;
        chatMessageModel.idMessage = arrayList.size();
        if (split.length > 1) {
            String middleLine = split[split.length / 2];
            chatMessageModel.messageTextTranslated = firstLine;
            chatMessageModel.messageText = middleLine;
            chatMessageModel.state = 1;
        }
        arrayList.add(chatMessageModel);
        updateSequenceChatListElements(arrayList);
        return chatMessageModel;
    }

    /**
     * Builds the local user's right-aligned message from the whole text, with no line splitting or
     * translation.
     */
    public static ChatMessageModel createSelfMessageModelWithString(String str, ArrayList<ChatMessageModel> arrayList, VideoChatInteractor videoChatInteractor) {
        ChatMessageModel chatMessageModel = new ChatMessageModel();
        chatMessageModel.idMessage = arrayList.size();
        chatMessageModel.userType = ChatMessageModel.UserType.SELF;
        chatMessageModel.userAlign = ChatMessageModel.UserAlign.RIGHT;
        chatMessageModel.messageText = str;
        if (videoChatInteractor != null) {
            chatMessageModel.countryInfo = videoChatInteractor.chatServerUserCountry;
            chatMessageModel.drawable = videoChatInteractor.sexModel.resID;
        }
        chatMessageModel.isLargeText = isLargeText(str).booleanValue();
        chatMessageModel.firstShow = true;
        chatMessageModel.idMessage = arrayList.size();
        arrayList.add(chatMessageModel);
        updateSequenceChatListElements(arrayList);
        return chatMessageModel;
    }

    /**
     * Puts the content of an updated message into the chat message with the same id and returns
     * it; null when the list holds no message with that id.
     */
    public static ChatMessageModel proccessUpdateMessageModel(ArrayList<ChatMessageModel> arrayList, MessageModel messageModel, VideoChatInteractor videoChatInteractor) {
        // Updates the first message whose id matches; only the text and the large flag change, and
        // grouping flags are not recomputed.
        for (ChatMessageModel chatMessageModel : arrayList) {
            if (chatMessageModel.idMessage == messageModel.getId()) {
                chatMessageModel.messageText = messageModel.getContent();
                chatMessageModel.isLargeText = isLargeText(chatMessageModel.messageText).booleanValue();
                return chatMessageModel;
            }
        }
        return null;
    }

    /**
     * Large means fewer than four emoji and only whitespace once emoji are removed: two smileys
     * give true, a smiley with a letter false, four smileys false, an empty string true.
     */
    private static Boolean isLargeText(String str) {
        List<String> extractEmojis = EmojiParser.extractEmojis(str);
        if (extractEmojis.size() < 4 && removeEmojiUsingCodepoints(str).trim().length() == 0) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    /**
     * Keeps letters, digits, punctuation and separators and drops every other code point, so emoji
     * and other symbols disappear.
     */
    private static String removeEmojiUsingCodepoints(String str) {
        return str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }

    /**
     * Walks adjacent pairs from the end; each message's flag is last set when it is the current
     * one, so a message shows extra info only if its user or system type differs from the previous
     * one, and the first always does. SELF, SELF, OTHER ends as true, false, true.
     */
    private static void updateSequenceChatListElements(ArrayList<ChatMessageModel> arrayList) {
        int size = arrayList.size();
        if (size > 1) {
            for (int i = size - 1; i > 0; i--) {
                ChatMessageModel chatMessageModel = arrayList.get(i);
                ChatMessageModel previousMessageModel = arrayList.get(i - 1);
                if (chatMessageModel.userType == previousMessageModel.userType && chatMessageModel.sysType == previousMessageModel.sysType) {
                    chatMessageModel.showExtInfo = false;
                    previousMessageModel.showExtInfo = true;
                } else {
                    chatMessageModel.showExtInfo = true;
                    previousMessageModel.showExtInfo = true;
                }
            }
        }
    }
}
