package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: tasks run on the server's ticks, which come 20 to a second.
 */
public class BukkitScheduler {
	private final List<Task> tasks = new ArrayList<Task>();
	private long currentTick;
	private int lastId;

	/**
	 * Runs the task once, on the next tick.
	 */
	public int runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 1, 0);
	}

	/**
	 * Runs the task after delay ticks, then every period ticks.
	 */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period);
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	/**
	 * One tick: runs every task that is due.
	 */
	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<Task>(tasks)) {
			if (task.next > currentTick || !tasks.contains(task)) {
				continue;
			}
			if (task.period > 0) {
				task.next = currentTick + task.period;
			} else {
				tasks.remove(task);
			}
			try {
				task.runnable.run();
			} catch (Throwable ex) {
				task.plugin.getLogger().log(Level.WARNING, "Task #" + task.id + " generated an exception", ex);
			}
		}
	}

	private int schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.id = ++lastId;
		task.plugin = plugin;
		task.runnable = runnable;
		task.next = currentTick + Math.max(1, delay);
		task.period = period;
		tasks.add(task);
		return task.id;
	}

	private static class Task {
		private int id;
		private Plugin plugin;
		private Runnable runnable;
		private long next;
		private long period;
	}
}
