package host;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.name.Names;

import cool.taomu.toolkit.druid.DruidDataSourcePlugin;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import javax.sql.DataSource;

/**
 * Stand-in for the host platform: loads the plug-in the way a host does, then runs SQL on its
 * pool. Arguments: a properties file, then SQL statements.
 */
public class PlatformHost {

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			properties.load(in);
		}
		DruidDataSourcePlugin plugin = new DruidDataSourcePlugin();
		System.out.println(plugin.note());
		plugin.init();
		Injector injector = Guice.createInjector(plugin.module(), binder -> Names.bindProperties(binder, properties));
		plugin.start();
		DataSource dataSource = injector.getInstance(DataSource.class);
		try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
			for (int i = 1; i < args.length; i++) {
				if (statement.execute(args[i])) {
					try (ResultSet rows = statement.getResultSet()) {
						int columns = rows.getMetaData().getColumnCount();
						while (rows.next()) {
							StringBuilder line = new StringBuilder();
							for (int c = 1; c <= columns; c++) {
								line.append(c > 1 ? "\t" : "").append(rows.getString(c));
							}
							System.out.println(line);
						}
					}
				} else {
					System.out.println(statement.getUpdateCount());
				}
			}
		} finally {
			((Closeable) dataSource).close();
		}
	}

}
