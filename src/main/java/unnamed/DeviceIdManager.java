/*
 * Gives the app one device UUID that persists across runs. initId looks first in private shared
 * preferences, then in a hidden file on external storage, then derives a name-based UUID from the
 * Android ID, or a random one when the Android ID equals the listed constant. The UUID lives in a
 * static field shared by all instances, and getInstance lazily creates one instance from the SDK
 * application context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import com.brivetec.moon.sdk.base.Sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdManager {

	public static DeviceIdManager instance;
	public static UUID uuid;

	public DeviceIdManager(Context context) {
		initId(context);
	}

	public static DeviceIdManager getInstance() {

		if (instance == null) {
			instance = new DeviceIdManager(
					Sdk.app().getApplicationContext());
		}
		return instance;
	}

	public String getId() {
		if (uuid == null || uuid.equals("")) {
			initId(Sdk.app().getApplicationContext());
		}
		return uuid.toString();
	}

	public static void initId(Context context) {
		if (uuid == null) {
			SharedPreferences preference = context.getSharedPreferences(
					"yx_id.xml", Context.MODE_PRIVATE);
			// A stored value skips every other source; UUID.fromString throws if it is malformed.
			String sId = preference.getString("yx_id", null);
			/*
			 * 这个是存在当前软件沙盒缓存中
			 */
			if (sId != null) {
				uuid = UUID.fromString(sId);
			} else {
				/*
				 * 这个是从存在SD卡中
				 */
				if (readStoredId() == null) {
					final String androidId = Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					try {
						if (!"9774d56d682e549c".equals(androidId)) {
							// nameUUIDFromBytes gives a version 3 MD5-based UUID, so the same
							// Android ID always yields the same UUID.
							uuid = UUID.nameUUIDFromBytes(androidId
									.getBytes("utf8"));
							try {
								saveIdToFile(uuid.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							uuid = UUID.randomUUID();
							try {
								saveIdToFile(uuid.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}
				} else {
					// Reads the file a second time; the first read only tested whether a value was
					// there.
					uuid = UUID.fromString(readStoredId());
				}
				// commit writes synchronously, so the next initId finds the value in preferences
				// and skips the file.
				preference.edit().putString("yx_id", uuid.toString())
						.commit();
			}
		}
	}

	public static String readStoredId() {
		String storedId = null;
		try {
			String folder = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File baseFolder = new File(folder);
			File file = new File(baseFolder, ".yx_id.txt");
			if (baseFolder.exists() && file.exists()) {
				FileReader reader = new FileReader(file);
				StringBuilder sb = new StringBuilder();
				char[] buff = new char[100];
				int len = 0;
				while ((len = reader.read(buff)) > 0) {
					sb.append(buff, 0, len);
				}
				// Parsing and re-formatting normalizes the text; a malformed file throws, is
				// caught, and yields null.
				storedId = UUID.fromString(sb.toString()).toString();
				return storedId;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return storedId;
		}
		return storedId;
	}

	public static void saveIdToFile(String id) {
		String folder = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File baseFolder = new File(folder);
		File file = new File(baseFolder, ".yx_id.txt");
		// An existing file is never overwritten, so the first saved id stays.
		if (!file.exists()) {
			try {
				OutputStreamWriter writer = new OutputStreamWriter(
						new FileOutputStream(file), "utf-8");
				writer.write(id);
				writer.flush();
				writer.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
