// Judge app: the judge's tatamis, and the duo presentation or duo match now on one of them, graded by this judge.
const J = '/app/judge', root = document.getElementById('judge'), given = l => l && l.filter(p => p.point != null);
const fail = e => e.message.startsWith('401') ? login() : show(root, h('p', {class: 'error'}, e.message), h('a', {onclick: tatamis}, t('judge.tatamis')));

// a judge logs in with the name and password of a judge of an active competition
function login() {
	const c = {}, field = (k, type) => h('label', {}, t('login.' + k), ' ', h('input', {type, onchange: e => c[k] = e.target.value}));
	show(root, h('p', {}, t('judge.notLoggedIn')), h('div', {class: 'bar'}, field('username', 'text'), field('password', 'password'),
		h('button', {onclick: () => api(J + '/login', c).then(tatamis, () => alert(t('login.failed')))}, t('login.submit'))));
}

function tatamis() {
	api(J + '/tatamis').then(l => show(root, h('h2', {}, t('judge.tatamis')), h('ul', {}, l.map(x => h('li', {}, h('a', {onclick: () => tatami(x)}, x.name))))), fail);
}

// a normal referee gives points per attack and part; a video referee marks invalid attacks and gives variety and penalty
async function tatami(x) {
	let d;
	try { d = await api(`${J}/duo-presentation/${x.id}`); } catch (e) { return fail(e); }
	const send = {id: d.id, type: d.type, finalResult: false}, same = (p, a) => p.series == a.series && p.attack == a.attack;
	const num = k => h('label', {}, t('judge.' + k.replace(/[12]/, '')), ' ', h('input', {type: 'number', class: 'num', value: send[k] = d[k], onchange: e => send[k] = +e.target.value}));
	show(root, h('h2', {}, x.name, ': ', d.category), (d.type == 'MATCH' ? [1, 2] : [1]).map(s => {
		const points = send['points' + s] = d.attacks.flatMap(a => a.parts.map(part => ({series: a.series, attack: a.attack, part,
			point: ((d['points' + s] || []).find(p => same(p, a) && p.part == part) || {}).point})));
		const invalid = send['invalidAttacks' + s] = d.attacks.map(a => ({series: a.series, attack: a.attack, valid: ((d['invalidAttacks' + s] || []).find(p => same(p, a)) || {valid: true}).valid}));
		return [h('h3', {}, d['name' + s]), h('table', {}, d.attacks.map((a, i) => h('tr', {}, h('th', {}, a.series, a.attack),
			d.normalReferee && points.filter(p => same(p, a)).map(p => h('td', {}, h('input', {type: 'number', class: 'num', value: p.point ?? '', onchange: e => p.point = +e.target.value}))),
			d.videoReferee && h('td', {}, h('label', {}, h('input', {type: 'checkbox', checked: invalid[i].valid !== false, onchange: e => invalid[i].valid = e.target.checked}), ' ', t('judge.valid')))))),
			d.videoReferee && h('div', {class: 'bar'}, num(`variety${s}P3`), num(`variety${s}P4`), num('penalty' + s))];
	}), h('div', {class: 'bar'}, h('label', {}, h('input', {type: 'checkbox', onchange: e => send.finalResult = e.target.checked}), ' ', t('judge.finalResult')),
		h('button', {onclick: () => api(`${J}/duo-presentation/${x.id}`, {...send, points1: given(send.points1), points2: given(send.points2)}).then(() => tatami(x), fail)}, t('judge.send')), h('a', {onclick: tatamis}, t('judge.tatamis'))));
}

tatamis();
