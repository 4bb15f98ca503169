package com.taobao.message.precompile;

import com.taobao.message.message_open_api.core.CallManager;

/**
 * Registers the open API calls that carry a {@code @Call} name (the component and data calls) with
 * CallManager under that name; CallManager.registerDefault runs it.
 */
public class OpenAPIExportCallService {
    public static void register() {
        CallManager.getInstance().register("componentAPI.container.subscribe", com.taobao.message.message_open_api.api.component.container.ContainerSubscribeCall.class);
        CallManager.getInstance().register("componentAPI.container.updateHeight", com.taobao.message.message_open_api.api.component.container.UpdateHeightCall.class);
        CallManager.getInstance().register("componentAPI.input.addChatInputTool", com.taobao.message.message_open_api.api.component.input.AddChatInputToolCall.class);
        CallManager.getInstance().register("componentAPI.input.addInputHeader", com.taobao.message.message_open_api.api.component.input.AddInputHeaderCall.class);
        CallManager.getInstance().register("componentAPI.input.containsChatInputItem", com.taobao.message.message_open_api.api.component.input.ContainsChatInputItemCall.class);
        CallManager.getInstance().register("componentAPI.input.coverEditInput", com.taobao.message.message_open_api.api.component.input.CoverEditInputCall.class);
        CallManager.getInstance().register("componentAPI.input.deleteInputChar", com.taobao.message.message_open_api.api.component.input.DeleteInputCharCall.class);
        CallManager.getInstance().register("componentAPI.input.hideContentAndSoftInput", com.taobao.message.message_open_api.api.component.input.HideContentAndSoftInputCall.class);
        CallManager.getInstance().register("componentAPI.input.insertTextAtCursor", com.taobao.message.message_open_api.api.component.input.InsertTextAtCursorCall.class);
        CallManager.getInstance().register("componentAPI.input.removeChatInputTool", com.taobao.message.message_open_api.api.component.input.RemoveChatInputToolCall.class);
        CallManager.getInstance().register("componentAPI.input.removeInputHeader", com.taobao.message.message_open_api.api.component.input.RemoveInputHeaderCall.class);
        CallManager.getInstance().register("componentAPI.input.replaceContent", com.taobao.message.message_open_api.api.component.input.ReplaceContentCall.class);
        CallManager.getInstance().register("componentAPI.input.setInputText", com.taobao.message.message_open_api.api.component.input.SetInputTextCall.class);
        CallManager.getInstance().register("componentAPI.input.setSelection", com.taobao.message.message_open_api.api.component.input.SetSelectionCall.class);
        CallManager.getInstance().register("componentAPI.input.showSoftInput", com.taobao.message.message_open_api.api.component.input.ShowSoftInputCall.class);
        CallManager.getInstance().register("componentAPI.input.subscribe", com.taobao.message.message_open_api.api.component.input.InputSubscribeCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.listRefresh", com.taobao.message.message_open_api.api.component.msgflow.ListRefreshCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.locateToMessageWithCode", com.taobao.message.message_open_api.api.component.msgflow.LocationToMessageWithCodeCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.messageReply", com.taobao.message.message_open_api.api.component.msgflow.MessageReplyCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.sendMemoryMessage", com.taobao.message.message_open_api.api.component.msgflow.SendMemoryMessageCall.class);
        CallManager.getInstance().register("componentAPI.msgflow.subscribe", com.taobao.message.message_open_api.api.component.msgflow.MsgFlowSubscribeCall.class);
        CallManager.getInstance().register("dataAPI.command.subscribe", com.taobao.message.message_open_api.api.data.command.CommandSubscribeCall.class);
    }
}
