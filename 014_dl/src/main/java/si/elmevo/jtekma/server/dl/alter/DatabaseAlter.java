/*
 * Runs schema maintenance scripts from the classpath on a background thread, once, after the first
 * Spring context refresh. The listener picks a script directory from the configured JDBC driver.
 * It runs a drop-tables and a drop-views script line by line, then runs two view-creation scripts,
 * each as a whole file. Every statement goes through execute, which substitutes the configured
 * placeholders, strips one trailing semicolon and runs the statement in its own session and
 * transaction. The session factory and driver class name must be set before the refresh event
 * arrives; placeholders may stay null.
 */
package si.elmevo.jtekma.server.dl.alter;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.regex.Pattern;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.query.NativeQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.ClassPathResource;

import si.elmevo.common.threads.ThreadUtil;

public class DatabaseAlter implements ApplicationListener<ApplicationEvent>
{
	private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseAlter.class);

	/**
	 * Guards against repeat runs: the first ContextRefreshedEvent sets it, and any later refresh
	 * returns at once. onApplicationEvent is synchronized so that two concurrent refreshes cannot
	 * both see false.
	 */
	private boolean databaseChanged = false;

	/**
	 * Maps each key to its replacement value; in execute, every occurrence of a key wrapped in the
	 * placeholder delimiters is replaced with its value before the statement runs.
	 */
	private Map<String, String> placeholders;
	private SessionFactory sessionFactory;
	private String driverClassName;

	public void setPlaceholders(Map<String, String> placeholders)
	{
		this.placeholders = placeholders;
	}

	public void setSessionFactory(SessionFactory sessionFactory)
	{
		this.sessionFactory = sessionFactory;
	}

	public void setDriverClassName(String driverClassName)
	{
		this.driverClassName = driverClassName;
	}

	@Override
	public synchronized void onApplicationEvent(ApplicationEvent event)
	{
		if (event instanceof ContextRefreshedEvent)
		{
			if (databaseChanged) { return; }
			databaseChanged = true;

			// The scripts run off the calling thread, so the refresh does not wait for them; any
			// exception is logged and not rethrown.
			ThreadUtil.runInBackground(new Runnable()
			{

				@Override
				public void run()
				{
					LOGGER.info("Making database changes");

					try
					{
						makeDatabaseChanges();
						LOGGER.info("Database changes made");
					}
					catch (Exception e)
					{
						LOGGER.error("Error while making database changes", e);
					}
				}
			}, true);
		}
	}

	private void makeDatabaseChanges() throws Exception
	{
		String path = null;

		// Only the embedded Derby driver has a script directory; for any other driver, path stays
		// null and no statements run.
		if (driverClassName.equalsIgnoreCase("org.apache.derby.jdbc.EmbeddedDriver"))
		{
			path = "/si/elmevo/jtekma/server/dl/alter/derby";
		}

		if (path != null)
		{
			// Tables and views are dropped before the views are recreated. Each statement runs in
			// its own transaction, so a failing statement, such as dropping an object that does
			// not exist, is logged and the next one still runs.
			executeLineFile(path + "/drop-tables.sql");
			executeLineFile(path + "/drop-views.sql");

			executeFile(path + "/create-view-competitorcategorycount.sql");
			executeFile(path + "/create-view-competitorclubcount.sql");

		}
	}

	/**
	 * Treats each non-blank line as one statement. Failures of a single statement are caught
	 * inside execute, so only a read error ends the file early.
	 */
	private void executeLineFile(String path)
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new ClassPathResource(path).getInputStream(), "UTF-8")))
		{
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				line = line.trim();
				if (line.isEmpty()) { continue; }
				execute(line);
			}

		}
		catch (Exception e)
		{
			LOGGER.debug("Error executing line sql file", e);
		}
	}

	/**
	 * Reads the whole resource as a single statement, for scripts whose statement spans several
	 * lines.
	 */
	private void executeFile(String path)
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new ClassPathResource(path).getInputStream(), "UTF-8")))
		{
			StringBuilder sql = new StringBuilder();

			for (int n = reader.read(); n >= 0; n = reader.read())
			{
				sql.append((char)n);
			}

			if (sql.length() > 0)
			{
				execute(sql.toString().trim());
			}

		}
		catch (Exception e)
		{
			LOGGER.debug("Error executing sql file", e);
		}
	}

	private void execute(String sql)
	{
		Session session = null;
		Transaction transaction = null;

		try
		{
			session = sessionFactory.openSession();
			transaction = session.beginTransaction();

			if (placeholders != null)
			{
				for (Map.Entry<String, String> entry : placeholders.entrySet())
				{
					// Each key is quoted so that regex characters in it match literally, and every
					// occurrence of the wrapped key is replaced.
					sql = sql.replaceAll("\\x24\\x7B" + Pattern.quote(entry.getKey()) + "\\x7D", entry.getValue());
				}
			}
			// Only one trailing semicolon is removed: "DROP VIEW V;" becomes "DROP VIEW V".
			if (sql.endsWith(";"))
			{
				sql = sql.substring(0, sql.length() - 1);
			}

			LOGGER.debug("Executing query: {}", sql);
			NativeQuery<?> sqlQuery = session.createNativeQuery(sql);

			sqlQuery.executeUpdate();

			transaction.commit();
		}
		catch (Exception e)
		{
			// Rollback failures are ignored, including a null transaction after openSession
			// failed, so the original error is the one that gets logged.
			try
			{
				transaction.rollback();
			}
			catch (Exception e2)
			{

			}
			LOGGER.debug("Error executing sql", e);
		}
		finally
		{
			try
			{
				session.close();
			}
			catch (Exception e)
			{

			}
		}
	}
}
