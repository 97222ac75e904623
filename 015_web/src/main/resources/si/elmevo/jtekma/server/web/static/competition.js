// Leading the competition: categories (draw, matches as tree or table, placings, points) and tatamis (fight queue, events, history).
const D = '/competition/data', side = document.getElementById('side'), view = document.getElementById('view');
const TREE = ['TABLE2', 'TABLE3', 'TABLE4', 'TABLE5', 'TREE4', 'TREE6', 'TREE8', 'TREE16', 'TREE32', 'TREE64', 'BEST_OF_3'];
let tatamis = [], onlyMarked = false;

const opts = (list, cur, label) => list.map(v => h('option', {value: v, selected: v == cur}, t(label + v)));
const check = (obj, k, cur) => h('label', {}, h('input', {type: 'checkbox', checked: !!cur, onchange: e => obj[k] = e.target.checked}), ' ', t('competition.' + k));
const safe = p => p.catch(e => h('p', {class: 'error'}, e.message));

async function loadSide() {
	const cats = await api(D + '/category');
	tatamis = await api(D + '/tatami');
	show(side, h('h3', {}, t('competition.categories')),
		h('label', {}, h('input', {type: 'checkbox', checked: onlyMarked, onchange: e => { onlyMarked = e.target.checked; loadSide().catch(err); }}), ' ', t('competition.onlyMarked')),
		h('ul', {}, cats.filter(c => c.show || !onlyMarked).map(c => h('li', {},
			h('input', {type: 'checkbox', checked: !!c.show, title: t('competition.mark'), onchange: e => api(`${D}/show-category/${c.id}/${e.target.checked}`).catch(err)}),
			' ', h('a', {onclick: () => showCategory(c.id).catch(err)}, c.name)))),
		h('h3', {}, t('competition.tatamis')),
		h('ul', {}, tatamis.map(x => h('li', {}, h('a', {onclick: () => showTatami(x).catch(err)}, x.displayText || x.name)))));
}

async function showCategory(id) {
	const c = await api(`${D}/category/${id}`), q = '?categoryId=' + id, o = c.treeCategoryOptions || {}, tt = o.treeType || '', duo = c.type == 'DUO_2023';
	const [comps, matches, dps] = await Promise.all([api(D + '/competitor' + q), api(D + '/match' + q), duo ? api(D + '/duo-presentation' + q) : []]);
	const reload = () => showCategory(id).catch(err), tatami = h('select', {}, tatamis.map(x => h('option', {value: x.id}, x.name)));
	const standings = duo ? [safe(api(D + '/duo-table' + q).then(x => table(x.rows))), safe(api(D + '/duo-2023-placings' + q).then(placings))]
		: [tt == 'TREE6' ? safe(api(D + '/tree6-tables' + q).then(x => [table(x.rows1), table(x.rows2)])) : tt.startsWith('TABLE') ? safe(api(D + '/table' + q).then(x => table(x.rows))) : null,
			safe(api(D + '/placings' + q).then(placings))];

	// draw: numbers (and groups) by hand or at random, with the category's tree options
	const nums = comps.map(x => h('input', {type: 'number', class: 'num', min: 1, value: x.draw ?? ''}));
	const groups = comps.map(x => h('input', {type: 'number', class: 'num', min: 1, max: duo ? 4 : null, value: x.drawGroup ?? ''}));
	const treeOptions = {}, draw2023Options = {};
	const select = (k, list, label) => h('select', {onchange: e => treeOptions[k] = e.target.value}, opts(list, o[k], label));
	const draw = c.type == 'CUSTOM' ? null : h('details', {open: comps.every(x => x.draw == null)}, h('summary', {}, t('competition.draw')),
		h('div', {class: 'bar'}, duo ? ['double3rdPlace', 'advancedLevel', 'noviceLevel'].map(k => check(draw2023Options, k))
			: [select('treeType', TREE, 'categories.treetype.'), select('repassageType', ['NONE', 'SINGLE', 'DOUBLE'], 'categories.repassageType.'),
				select('repassageFromRound', [1, 2, 3, 4, 5], 'categories.repassageFromRound.'), check(treeOptions, 'double3rdPlace', o.double3rdPlace)]),
		h('table', {}, h('tr', {}, ['competitor', 'club', 'drawNumber', 'drawGroup'].map(k => h('th', {}, t('competition.' + k)))),
			comps.map((x, i) => h('tr', {}, h('td', {}, x.name), h('td', {}, x.clubName), h('td', {}, nums[i]), h('td', {}, groups[i])))),
		h('div', {class: 'bar'}, h('button', {onclick: () => nums.map((n, i) => i + 1).sort(() => Math.random() - .5).forEach((v, i) => nums[i].value = v)}, t('competition.randomDraw')),
			h('button', {onclick: () => api(D + '/save-draw', {categoryId: id, treeCategoryOptions: treeOptions, draw2023Options,
				draw: comps.map((x, i) => ({competitorId: x.id, drawNumber: +nums[i].value || null, drawGroup: +groups[i].value || null}))}).then(reload, err)}, t('competition.saveDraw'))));

	// duo presentations, then matches, grouped by round: the tree, or the list of a table (a Duo 2023 match's name is its round)
	const rounds = {}, onTatami = (k, m) => h('a', {onclick: () => api(`${D}/add-${k}-to-tatami/${tatami.value}/${m.id}`).then(reload, err)}, t('competition.toTatami'));
	dps.filter(m => !m.notNeeded).forEach(m => (rounds[m.name] ||= []).push(box(m, h('a', {onclick: () => points(m, reload).catch(err)}, t('competition.points')), ' ', onTatami('duo-presentation', m))));
	matches.filter(m => m.status != 'NOTNEEDED').forEach(m => (rounds[m.type == 'DUO2023' ? m.name : m.name.replace(/\s*\d+$/, '')] ||= []).push(box(m,
		h('a', {onclick: () => points(m, reload).catch(err)}, t('competition.points')), ' ', m.type != 'DUO2023' && [h('a', {onclick: () => details(m).catch(err)}, t('competition.details')), ' '], onTatami('fight', m),
		m.canRemove && [' ', h('a', {onclick: () => api(`${D}/remove-match/${m.id}`).then(reload, err)}, t('competition.remove'))])));

	const sel = () => h('select', {}, comps.map(x => h('option', {value: x.id}, x.name))), c1 = sel(), c2 = sel();
	const type = h('select', {}, opts(['FIGHT', 'DUO', 'NEWAZA'], null, 'competition.matchType.'));
	show(view, h('h2', {}, c.name, ' ', h('small', {}, t('categories.type.' + c.type), tt && ', ' + t('categories.treetype.' + tt))), draw,
		c.type == 'CUSTOM' && h('div', {class: 'bar'}, c1, c2, type, h('button', {onclick: () => api(`${D}/add-match${q}`,
			{competitor1id: c1.value, competitor2id: c2.value, type: type.value}).then(reload, err)}, t('competition.addMatch'))),
		h('div', {class: 'bar'}, t('competition.tatami'), ': ', tatami),
		h('div', {class: 'tree'}, Object.entries(rounds).map(([n, l]) => h('div', {}, h('b', {}, n), l))),
		h('h3', {}, t('competition.standings')), await Promise.all(standings));
}

// result entry of a match or duo presentation: one row per kind of point, a column per competitor; names ending in 1 or 2 belong to that competitor
async function points(m, done) {
	const url = m.type ? `${D}/${m.type == 'DUO2023' ? 'duo-2023' : m.type.toLowerCase()}-points?matchId=${m.id}` : `${D}/duo-presentation-points?duoPresentationId=${m.id}`, p = await api(url), rows = {};
	const input = (o, f) => f == 'noWinner' || f == 'finished' ? h('input', {type: 'checkbox', checked: !!o[f], onchange: e => o[f] = e.target.checked})
		: h('input', {type: 'number', class: 'num', value: o[f] ?? '', onchange: e => o[f] = e.target.value === '' && /Time/.test(f) ? null : +e.target.value});
	for (const f in p) {
		if (f == 'rules' || f == 'attacks') continue;
		const x = f.match(/^([a-zA-Z]+)([12])(.*)$/), v = p[f], r = rows[x ? x[1] + x[3] : f] ||= [];
		r[x ? x[2] - 1 : 2] = typeof v == 'string' ? v : Array.isArray(v) ? (p.attacks ? attackPoints(p.attacks, v) : v.map(round => h('div', {}, round.judges.map(j => input(j, 'points'))))) : input(p, f);
	}
	const dialog = h('dialog', {}, h('h3', {}, m.name),
		h('table', {}, Object.entries(rows).map(([k, r]) => h('tr', {}, h('th', {}, t('competition.points.' + k)), r[2] ? h('td', {colspan: 2}, r[2]) : [h('td', {}, r[0]), h('td', {}, r[1])]))),
		h('div', {class: 'bar'}, h('button', {onclick: () => api(url, p).then(() => { dialog.close(); done(); }, err)}, t('common.save')),
			h('button', {onclick: () => dialog.close()}, t('competition.cancel'))));
	dialog.onclose = () => dialog.remove();
	document.body.append(dialog);
	dialog.showModal();
}

// Duo 2023 attack points: a row per attack, a column per judge (1-3), a field per part of the attack
const attackPoints = (attacks, list) => h('table', {}, h('tr', {}, h('th'), [1, 2, 3].map(j => h('th', {}, j))), attacks.map(a => h('tr', {}, h('th', {}, a.series, a.attack),
	[1, 2, 3].map(judge => h('td', {}, a.parts.map(part => {
		const o = list.find(x => x.judge == judge && x.series == a.series && x.attack == a.attack && x.part == part) || {judge, series: a.series, attack: a.attack, part};
		return h('input', {type: 'number', class: 'num', title: part, value: o.points ?? '', onchange: e => { o.points = +e.target.value || 0; list.includes(o) || list.push(o); }});
	}))))));

// a match's details: its points by time or round, a row per competitor
async function details(m) {
	const d = await api(`${D}/match-details/${m.id}`), dialog = h('dialog', {}, h('h3', {}, m.name),
		h('table', {}, h('tr', {}, h('th', {}, d.xAxisLabel), (d.categories || []).map(c => h('th', {}, c))), (d.chartData || []).map(c => h('tr', {}, h('th', {}, c.name), c.data.map(v => h('td', {}, v))))),
		h('div', {class: 'bar'}, h('button', {onclick: () => dialog.close()}, t('competition.close'))));
	dialog.onclose = () => dialog.remove();
	document.body.append(dialog);
	dialog.showModal();
}

// a tatami: its queue of fights, duo presentations and events (move, remove, add or change an event), and what the scoreboard did last
async function showTatami(x) {
	const q = '?tatamiId=' + x.id, [fights, history] = await Promise.all([api(D + '/tatami-fights' + q), api(D + '/tatami-history' + q)]);
	const reload = () => showTatami(x).catch(err), act = p => api(D + p).then(reload, err);
	const text = h('input', {size: 30}), autoRemove = h('input', {type: 'checkbox'}), removeAt = h('input', {placeholder: jtekmaConfig.dateTimeFormat});
	let eventId = null;
	show(view, h('h2', {}, x.displayText || x.name),
		h('table', {}, fights.map(f => {
			const k = f.match ? 'fight' : f.event ? 'event' : 'duo-presentation', o = f.match || f.event || f.duoPresentation, id = `/${x.id}/${o.id}`;
			return h('tr', {}, h('td', {}, f.fightNumber),
				h('td', {}, f.event ? h('a', {onclick: () => { eventId = o.id; text.value = o.text; autoRemove.checked = !!o.autoRemove; removeAt.value = o.removeAt || ''; }}, o.text)
					: box(o)),
				h('td', {}, h('button', {onclick: () => act(`/moveup-${k}-tatami${id}`)}, '↑'), h('button', {onclick: () => act(`/movedown-${k}-tatami${id}`)}, '↓'),
					h('button', {title: t('competition.moveToSpot'), onclick: () => { const s = prompt(t('competition.moveToSpot')); if (s) act(`/move-${k}-tatami${id}/${s}`); }}, '⇅'),
					h('button', {title: t('competition.remove'), onclick: () => act(`/remove-${k}-from-tatami${id}`)}, '✕')));
		})),
		h('div', {class: 'bar'}, t('competition.event'), ': ', text, h('label', {}, autoRemove, ' ', t('competition.autoRemove')), removeAt,
			h('button', {onclick: () => api(D + '/event' + (eventId ? '?eventId=' + eventId : q), {text: text.value, autoRemove: autoRemove.checked, removeAt: removeAt.value}).then(reload, err)}, t('common.save'))),
		h('h3', {}, t('competition.history')),
		h('table', {}, history.map(e => h('tr', {}, h('td', {}, e.eventDateText), h('td', {}, t('competition.history.' + e.eventType)),
			h('td', {}, (e.match || e.duoPresentation || {}).categoryName, ' ', (e.match || e.duoPresentation || {}).name)))));
}

loadSide().catch(err);
