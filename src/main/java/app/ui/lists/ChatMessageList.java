package app.ui.lists;

import com.model.ChatMessageModel;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ChatMessageList {
	
	public final ArrayList<ChatMessageModel> chatMessages = new ArrayList<>();
	
	// Only the first message of a run with the same alignment and system type shows the extra info.
	public final void updateShowExtInfo() {
		final ArrayList messages = this.chatMessages;
		int numberOfMessages = messages.size();
		if (numberOfMessages > 1) {
			// Walks pairs from the end back to index 1. Each element is first set as "previous"
			// and then rewritten when it becomes "current" one step later, so only the last write
			// counts. Index 0 starts the first run, so it ends true. A single message keeps its
			// flag as it was.
			for (int i = numberOfMessages - 1; i > 0; i--) {
				final Object current = messages.get(i);
				Intrinsics.checkNotNullExpressionValue(current, "get(...)");
				ChatMessageModel currentMessage = (ChatMessageModel) current;
				final Object previous = messages.get(i - 1);
				Intrinsics.checkNotNullExpressionValue(previous, "get(...)");
				ChatMessageModel previousMessage = (ChatMessageModel) previous;
				if ((currentMessage.userAlign != previousMessage.userAlign) || (currentMessage.sysType != previousMessage.sysType)) {
					currentMessage.showExtInfo = true;
					previousMessage.showExtInfo = false;
				} else {
					currentMessage.showExtInfo = false;
					previousMessage.showExtInfo = false;
				}
			}
			((ChatMessageModel) messages.get(0)).showExtInfo = true;
		} 
	}

}
