// Helpers of the client-side pages: texts of /messages.js, building elements, JSON calls, tables.
const t = k => (window.messages && messages[k]) || k;

function h(tag, attrs, ...kids) {
	const e = document.createElement(tag);
	e.append(...kids.flat(9).filter(c => c != null && c !== false).map(c => c instanceof Node ? c : String(c)));
	for (const k in attrs) {
		const v = attrs[k];
		if (k.startsWith('on') || k == 'value' || k == 'checked') e[k] = v;
		else if (v != null && v !== false) e.setAttribute(k, v);
	}
	return e;
}

const show = (el, ...kids) => el.replaceChildren(h('div', {}, ...kids));
const err = e => alert(e.message);

// GET, or POST of body as JSON; throws on an HTTP error or a CommonResponse without success
async function api(url, body) {
	const r = await fetch(url, body === undefined ? {} : {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)});
	const s = await r.text();
	if (!r.ok) throw new Error(r.status + ' ' + (s.length < 200 ? s : r.statusText));
	const o = s ? JSON.parse(s) : null;
	if (o && o.success === false) throw new Error(o.message || t('competition.notDone'));
	return o;
}

// standings: one row per competitor, the cross table of its matches when there is one, then its numbers
function table(rows) {
	if (!rows || !rows.length) return null;
	const keys = Object.keys(rows[0]).filter(k => k != 'competitor' && k != 'matches');
	return h('table', {}, h('tr', {}, h('th'), rows[0].matches && rows.map((r, i) => h('th', {}, i + 1)), keys.map(k => h('th', {}, t('competition.table.' + k)))),
		rows.map((r, i) => h('tr', {}, h('th', {}, i + 1, '. ', r.competitor && r.competitor.name),
			r.matches && r.matches.map(m => h('td', {}, m.points1 == null ? '' : m.points1 + ' : ' + m.points2)),
			keys.map(k => h('td', {}, r[k])))));
}

function placings(list) {
	return list && list.length ? h('table', {}, h('tr', {}, h('th', {}, t('competition.place')), h('th', {}, t('competition.competitor'))),
		list.map(p => h('tr', {}, h('td', {}, p.rank && t('competition.rank.' + p.rank) + ' ', p.place), h('td', {}, p.competitor.name, ' (', p.competitor.clubName, ')')))) : null;
}

// a match or duo presentation as a box: its name and state, the competitors (winner in bold) and points
function box(m, ...actions) {
	const c = m.competitor ? [m.competitor] : [m.competitor1, m.competitor2];
	return h('div', {class: 'm st-' + m.status}, h('small', {}, m.categoryShortName, ' ', m.shortName, '. ', m.name, ' · ', t('competition.status.' + m.status)),
		c.map((x, i) => h('div', {class: x && x.winner ? 'win' : null}, x ? x.name : '-', ' ', h('b', {}, m.competitor ? m.points : m['points' + (i + 1)]))),
		actions.length ? h('div', {}, actions) : null);
}
