// Stand-in for the Getui push SDK: a command result as handed to GTIntentService.onReceiveCommandResult.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
