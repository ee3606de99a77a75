// Stand-in for the Umeng update SDK, which can't be had here: the stand-in never has an update.
package com.umeng.update;

public class UpdateResponse {
}
