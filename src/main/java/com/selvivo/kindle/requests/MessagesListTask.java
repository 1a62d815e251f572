/*
 * Loads one page of a message thread. The thread response supplies participant and message URIs.
 * From these a batch is built with one profile request for the other participant and one message
 * request per message URI. When the batch answers, each message gets the requester's profile if
 * the requester sent it, or the other participant's profile otherwise. The list is then passed
 * with the thread's next page token to onMessagesLoaded.
 */
package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.SingleMessage;
import com.amazon.kindle.grok.SingleThread;
import com.amazon.kindle.restricted.webservices.grok.GetMessageRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetThreadRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.ui.statecontainers.MessageStateContainer;
import com.selvivo.kindle.utils.ArrayAndListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class MessagesListTask extends SingleTask {
  private final Profile requesterProfile;

  public MessagesListTask(GetThreadRequest threadRequest, Profile requesterProfile) {
    super(threadRequest);
    this.requesterProfile = requesterProfile;
  }

  @Override
  public TaskChainResult onSuccess(KcaResponse kcaResponse) {
    final SingleThread thread = (SingleThread)kcaResponse.getGrokResource();
    List<GrokServiceRequest> requests = new ArrayList<>();
    // The requester's id builds the viewer URI and is the source id of every message request.
    // Later it also tells the requester's own messages apart.
    final String sourceId = requesterProfile.getId();
    final String viewerUri = GrokResourceUtils.getProfileURI("goodreads", sourceId);
    // The actor URI is chosen by findFirstMismatch from the participants against the viewer URI.
    // Its profile is attached to every message not sent by the requester.
    String actorUri = ArrayAndListUtils.findFirstMismatch(thread.getParticipants(), viewerUri);
    final GetProfileRequest actorProfileRequest = new GetProfileRequest(actorUri);
    // The profile request goes first, ahead of the message requests, and is skipped by type when
    // the responses are read.
    requests.add(actorProfileRequest);
    for (String uri : (List<String>) thread.getMessageUris()) {
      final String messageId = GrokResourceUtils.parseIdFromURI(uri);
      requests.add(new GetMessageRequest(sourceId, messageId));
    }
    final BatchTask batchTask = new BatchTask(requests) {
      @Override
      public TaskChainResult onResponse(Map responses, boolean isCachedData) {
        final Profile actorProfile =
                (Profile) ((KcaResponse) responses.get(actorProfileRequest)).getGrokResource();
        List<MessageStateContainer> messages = new ArrayList<>(responses.size());
        // Iterates the request list rather than the response map, so messages keep the order of
        // the thread's message URIs.
        for (GrokServiceRequest req : requests) {
          if (req instanceof GetProfileRequest) {
            continue;
          }
          final SingleMessage message =
                  (SingleMessage)((KcaResponse)responses.get(req)).getGrokResource();
          // A message whose response holds no resource is dropped, so the list can be shorter than
          // the thread's URI list.
          if (message == null) {
            continue;
          }
          MessageStateContainer msgContainer;
          final String senderUri = message.getSenderUri();
          final String senderId = GrokResourceUtils.parseIdFromURI(senderUri);
          // The sender is matched by parsed id against the requester's id. Any other sender gets
          // the actor's profile, including one not in the participant list.
          if (sourceId.equals(senderId)) {
            msgContainer = new MessageStateContainer(message, requesterProfile);
          }
          else {
            msgContainer = new MessageStateContainer(message, actorProfile);
          }
          messages.add(msgContainer);
        }
        // The callback runs inside onResponse, before the chain result is returned.
        onMessagesLoaded(thread.getNextPageToken(), messages);
        return new TaskChainResult(thread, messages);
      }
    };
    return new TaskChainResult(batchTask);
  }

  /**
   * Handles the loaded messages of the thread.
   * @param nextPageToken  Token for the next page of messages.
   * @param messages  Messages returned by the SingleThread request.
   */
  protected abstract void onMessagesLoaded(String nextPageToken, List<MessageStateContainer> messages);
}
