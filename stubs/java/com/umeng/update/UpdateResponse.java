/* Stand-in for Umeng update's UpdateResponse: a newer version's details (there never is one here). */
package com.umeng.update;

public class UpdateResponse {
}
