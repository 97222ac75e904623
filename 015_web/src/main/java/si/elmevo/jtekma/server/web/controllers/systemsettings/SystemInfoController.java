/*
 * Renders the system info page with the server's current time, JVM heap use, processor count and
 * IPv4 addresses. When a git.properties file is on the classpath, it also adds build details. Each
 * request gathers all values afresh and puts them into the model for the system-settings/info
 * view.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/system-settings")
public class SystemInfoController extends CoreController {

	private static final Logger LOGGER = LoggerFactory.getLogger(SystemInfoController.class);

	/**
	 * Runs before each handler here, so every model from this controller has the flag.
	 */
	@ModelAttribute("systemInfoActive")
	public Boolean getSystemInfoActive() {
		return true;
	}

	@RequestMapping
	public String index(HttpServletRequest request, Model model) {
		Locale locale = RequestContextUtils.getLocale(request);

		model.addAttribute("currentTime", getTools().getDateTool().formatDateAndTime(locale, Calendar.getInstance().getTime()));

		// Used heap is the heap currently reserved minus its free part, measured against
		// maxMemory, the largest heap the JVM may grow to. Dividing by 1048576 (2^20) converts
		// bytes to MiB. For example, 256 MiB used of 1024 MiB max gives 25, 256 and 1024.
		long freeMemory = Runtime.getRuntime().freeMemory();
		long totalMemory = Runtime.getRuntime().maxMemory();
		long usedMemory = Runtime.getRuntime().totalMemory() - freeMemory;
		model.addAttribute("usedMemoryProcentage", (int) Math.round(((double) usedMemory / (double) totalMemory) * 100d));
		model.addAttribute("usedMemory", Math.round((double) usedMemory / 1048576d));
		model.addAttribute("totalMemory", Math.round((double) totalMemory / 1048576d));

		int cpuCount = Runtime.getRuntime().availableProcessors();
		model.addAttribute("cpuCount", cpuCount);

		List<String> ipAddresses = new LinkedList<String>();
		// Any exception while listing interfaces is swallowed, so the page still renders with
		// whatever addresses were collected so far, possibly none.
		try {
			Enumeration<NetworkInterface> networkInterfaceEnumerator = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaceEnumerator.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaceEnumerator.nextElement();
				// Only interfaces that are up, not loopback and not virtual are scanned, and of
				// their addresses only IPv4 ones are kept.
				if (networkInterface.isUp() && !networkInterface.isLoopback() && !networkInterface.isVirtual()) {
					Enumeration<InetAddress> addressEnumerator = networkInterface.getInetAddresses();
					while (addressEnumerator.hasMoreElements()) {
						InetAddress address = addressEnumerator.nextElement();
						if (address instanceof Inet4Address) {
							Inet4Address inet4Address = (Inet4Address) address;
							String ipAddress = inet4Address.getHostAddress();

							if (!ipAddress.equals("127.0.0.1")) ipAddresses.add(ipAddress);
						}
					}
				}
			}
		} catch (Exception e) {}
		model.addAttribute("ipAddresses", ipAddresses);

		ClassPathResource gitFileResurce = new ClassPathResource("/git.properties");
		// Build info is optional: without git.properties, or if reading it fails, the build
		// attributes are left out of the model. Missing keys read as null, so buildBy can show
		// "null (null)".
		if (gitFileResurce.exists()) {
			try {
				Properties properties = new Properties();
				try (InputStream inputStream = gitFileResurce.getInputStream()) {
					properties.load(inputStream);
				}

				model.addAttribute("buildVersion", properties.get("git.commit.id.describe"));
				model.addAttribute("buildRevision", properties.get("git.commit.id"));
				model.addAttribute("buildAt", properties.get("git.build.time"));

				model.addAttribute("buildBy", properties.get("git.build.user.name") + " (" + properties.get("git.build.user.email") + ")");
			} catch (Exception e) {
				LOGGER.debug("Error reading git build info", e);
			}
		}

		return "system-settings/info";
	}

}
