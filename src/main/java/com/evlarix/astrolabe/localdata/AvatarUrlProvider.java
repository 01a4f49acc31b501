/*
 * Picks a default avatar URL for a UUID from its last two hex characters, giving one of 32
 * numbered images, or image 01 when the input is missing, too short or not hex.
 */
package com.evlarix.astrolabe.localdata;

import com.evlarix.astrolabe.utils.StringUtil;
public class AvatarUrlProvider {
	private static AvatarUrlProvider instance;
	public static AvatarUrlProvider getInstance(){
		if(instance==null)
			instance = new AvatarUrlProvider();
		return instance;
	}


	public String getAvatarUrl(String uuid){
		String defaultUrl = "https://static.cdn.example/uploads/image/avatar/dAvatar01.jpg";

		if(uuid==null || StringUtil.isBlank(uuid) || uuid.length()<2)
			return defaultUrl;

		try {
			String twoDigit = uuid.substring(uuid.length() - 2, uuid.length());
			int value = Integer.parseInt(twoDigit, 16);
			// Example: an ending of "ab" parses to 171; 171 % 32 = 11, and adding one gives 12, so
			// the URL uses dAvatar12.jpg. Indices run 01 to 32, and a non-hex ending throws and
			// falls through to image 01.
			int idx = value % 32;
			idx = Math.abs(idx);
			idx++;
			String strIdx = idx<10?"0"+(idx) : String.valueOf(idx);
			return String.format("https://static.cdn.example/uploads/image/avatar/dAvatar%s.jpg", strIdx);
		}catch (Exception e){

		}
		return "https://static.cdn.example/uploads/image/avatar/dAvatar01.jpg";
	}
}
